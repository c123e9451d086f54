/*
 * First wizard step, offering a choice between generating the diagram from code and starting
 * empty. The two radio buttons share a ButtonGroup, so exactly one stays selected, and the
 * from-code option is preselected. Nothing is written at commit and checkSettings always passes.
 * The wizard reads the choice through isEmptySelected to decide whether the scope panel follows.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.brands.Branding;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Allows the user to specify whether they want to initialize the diagram from
 * code or start with a blank one.
 *
 */
public class DiagramTypePanel extends WizardPanel implements ChangeListener {

	private final JRadioButton fromCodeRadio;
	private final JRadioButton emptyRadio;
	/**
	 * Makes the two radio buttons mutually exclusive once both are added in the loop below.
	 */
	private final ButtonGroup buttonGroup = new ButtonGroup();

	public DiagramTypePanel(BrowserController controller) {
		super();

		String intro = "<html>You can either create a new diagram based on existing code or just start with an empty one.";

		String tip = "<html><b>Tip:</b><br>A quick way to add a cell to a diagram is to " +
				"select an appropriate code item in the <b>Associated Items</b> viewer (bottom left of window) " +
				"and drag and drop it to the desired location in the diagram.";

		fromCodeRadio = new JRadioButton(
						"<html><b>Initialize diagram based on existing code</b><br>In the next step, you will be asked to " +
						"specify which code-base items you want to include. " + Branding.getBrand().getAppName() +
						" will then automatically generate a diagram for you and suggest a default layering. " +
						"You can still modify this layering and/or change the content afterwards.");

		emptyRadio = new JRadioButton(
						"<html><b>Start with an empty diagram</b><br>" +
						"This will create a new architecture diagram that is initially empty. You then define " +
						"the content from scratch by adding cells and dragging and dropping them to the appropriate location " +
						"to indicate the desired layering.");

		JPanel radioPanel = new JPanel(new GridLayout(2, 1));

		JRadioButton radios[] = {fromCodeRadio, emptyRadio};
		for (int i = 0; i < radios.length; i++) {
			// Aligns the top of each multi-line HTML label with the radio circle instead of
			// centering it.
			radios[i].setVerticalTextPosition(JRadioButton.TOP);
			// Hides the focus rectangle that would otherwise be drawn around the long label.
			radios[i].setFocusPainted(false);
			// Swing fires ChangeEvents for rollover, press and arming as well as selection, so
			// validity is re-announced often; stateChanged does nothing more than that.
			radios[i].addChangeListener(this);

			buttonGroup.add(radios[i]);
			radioPanel.add(radios[i]);
		}

		// From-code is the default, so unless the user switches, the wizard goes on to the scope
		// panel.
		fromCodeRadio.setSelected(true);

		Box box = Box.createVerticalBox();

		addRow(box, new Object[] {intro}, 20);
		addRow(box, new Object[] {fromCodeRadio}, 10);
		addRow(box, new Object[] {emptyRadio}, 10);
		addRow(box, new Object[] {null}, 0);
		addRow(box, new Object[] {tip}, 0);

		setLayout(new BorderLayout());
		add(box);

		checkValidity();

	}

	public void stateChanged(ChangeEvent e) {
		fireValidityChanged();
	}

	public String getTitle() {
		// Empty title; the description carries the text for this step.
		return "";
	}

	public String getDescription() {
		return "Architecture diagrams help you to bridge the gap between how the code-base <i>is</i> " +
				"structured and and how it <i>should be</i> structured." +
				"<br>A diagram consists of a number of cells. Each cell " +
				"maps to one or more code-base items. The vertical ordering of " +
				"the cells defines the layering: normally, a cell should only " +
				"depend on another cell if the other cell is lower in the diagram.";
	}

	public void init(Object data) {
	}

	public String checkSettings() {
		// Always null, so this step is valid whichever button is chosen.
		return null;
	}

	public boolean isEmptySelected() {
		// Read by CreateDiagramWizard.nextPanel, where true ends the wizard at this step.
		return emptyRadio.isSelected();
	}

	/**
	 * Nothing is written to the data. The choice is read through isEmptySelected instead.
	 */
	public boolean commitTo(Object data) {
		return true;
	}

}
