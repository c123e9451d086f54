/*
 * First step of the new-diagram wizard: two radio buttons let the user choose between generating a
 * diagram from existing code and starting with an empty one. The choice is read through
 * isEmptySelected. Any change on either button fires a validity change. Since getError always
 * returns null and accepts always returns true, the panel never reports itself invalid.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.brands.Branding;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.widgets.panel.ValidatedPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This panel is used for first step in new diagram
 * wizard. User chooses between creating diagram based on
 * existing content or just creating an empty diagram.
 */
public class NewDiagramPanel extends ValidatedPanel implements ChangeListener {

	private final JRadioButton importButton;
	private final JRadioButton emptyButton;
	/**
	 * The group makes the two buttons exclusive, so exactly one stays selected once the import
	 * button is preselected.
	 */
	private final ButtonGroup buttonGroup = new ButtonGroup(); 
			
	public NewDiagramPanel(ProjectBrowser browser) {		

		String introText = 
			"<html>You can either create a new diagram based on existing code or just start with an empty one.";
		
		String tipText = "<html><b>Tip:</b><br>" +
			"A quick way to add a cell to a diagram is to select an " +
			"appropriate code item in the <b>Associated Items</b> viewer " +
			"(bottom left of window) and drag and drop it to the desired " +
			"location in the diagram.";
						
		importButton = new JRadioButton("<html><b>Initialize diagram based on existing code</b><br>" +
				"In the next step, you will be asked to specify which " +
				"code-base items you want to include. " + Branding.getBrand().getAppName() + " will then " +
				"automatically generate a diagram for you and suggest " +
				"a default layering. You can still modify this layering " +
				"and/or change the content afterwards.");
		
		emptyButton = new JRadioButton("<html><b>Start with an empty diagram</b><br>" +
			"This will create a new architecture diagram " +
			"that is initially empty. You then define the " +
				"content from scratch by adding cells and dragging " +
				"and dropping them to the appropriate location to indicate " +
				"the desired layering.");
		
		// Two rows, one column: one button per row.
		JPanel buttonPanel = new JPanel(new GridLayout(2, 1));
		
		JRadioButton[] buttons = { importButton, emptyButton };
		for(int i = 0; i < buttons.length; i++) {
			// Top text alignment keeps each radio mark level with the first line of its multi-line
			// HTML label.
			buttons[i].setVerticalTextPosition(SwingConstants.TOP);
			buttons[i].setFocusPainted(false);
			// A ChangeListener on a button also fires on rollover and press, so validity change
			// events can come more often than the selection changes.
			buttons[i].addChangeListener(this);
			buttonGroup.add(buttons[i]);
			buttonPanel.add(buttons[i]);
		}
		
		// Importing from existing code is the default choice.
		importButton.setSelected(true);
		
		Box box = Box.createVerticalBox();
		addRow(box, new Object[] { introText }, 20);
		addRow(box, new Object[] { importButton }, 10);		
		addRow(box, new Object[] { emptyButton }, 10);
		addRow(box, new Object[] { null }, 0);
		addRow(box, new Object[] { tipText }, 0);
		
		setLayout(new BorderLayout());
		add(box);
		
		// Validity is computed once after all components are in place.
		refreshValidity();
	}

	public void stateChanged(ChangeEvent e) {
		fireValidityChanged();
	}
	
	@Override
	public String getTitle() {
		// The step has an empty title; its explanation is given by getMessage instead.
		return "";
	}
	
	@Override
	public String getMessage() {
		return "Architecture diagrams help you to bridge the gap between " +
			"how the code-base <i>is</i> structured and and how it <i>should be</i> structured." +
			"<br>A diagram consists of a number of cells. Each cell maps to one or more code-base " +
			"items. The vertical ordering of the cells defines the layering: normally, a cell should " + 
			"only depend on another cell if the other cell is lower in the diagram.";
	}

	@Override
	public void update(Object value) {
		// not for ValidatedComponents
	}
	
	@Override
	public String getError() {
		// No error is ever reported, since either choice is valid.
		return null;
	}
	
	public boolean isEmptySelected() {
		return emptyButton.isSelected();
	}

	@Override
	public boolean accepts(Object value) {
		return true;
	}	
	
}
