/*
 * Container windowlet that stacks child windowlets in one column: a diagram selector, a properties
 * view and notables lists, each under a TitlePanel that shows its child's title. The selector and
 * properties windowlets are built with no element. Both notables windowlets get this windowlet's
 * element, each with a different string argument. The panel itself has no title or selection and
 * ignores view and browser events.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.hiView.ViewEvent;
import com.miretra.foundation.selection.Selection;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.util.Constants;
import com.miretra.widgets.panels.TitlePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import org.jdom2.Element;

public class PAPanelWindowlet extends AbstractWindowlet {

	final JPanel mainPanel;
	final PADiagramSelectorWindowlet selectorWindowlet;
	final PADiagramPropertiesWindowlet propertiesWindowlet;
	final PANotablesWindowlet topNotablesWindowlet;
	final PANotablesWindowlet bottomNotablesWindowlet;
	
	public PAPanelWindowlet(RegionalController regionalController, Element element) {
		super(regionalController, element);
		selectorWindowlet = new PADiagramSelectorWindowlet(regionalController, null);
		propertiesWindowlet = new PADiagramPropertiesWindowlet(regionalController, null);
		topNotablesWindowlet = new PANotablesWindowlet(regionalController, element, "seeker-top");
		bottomNotablesWindowlet = new PANotablesWindowlet(regionalController, element, "seeker-btm");
		
		//main panel
		mainPanel = new JPanel(new GridBagLayout());
		
		// Every block uses gridx 0 and leaves gridy at its relative default, so each panel is
		// placed below the one added before it.
		GridBagConstraints selectorPanelConst = new GridBagConstraints();
		selectorPanelConst.fill = GridBagConstraints.HORIZONTAL;
		selectorPanelConst.weightx = 1.0;
		selectorPanelConst.gridx = 0;
		// With ipady 50 this panel is at least its minimum height plus 50 pixels; weighty stays 0,
		// so it takes no spare vertical space.
		selectorPanelConst.ipady = 50;
		selectorPanelConst.anchor = GridBagConstraints.PAGE_START;
		JPanel selectorPanel = new JPanel(new BorderLayout());
		selectorPanel.add(selectorWindowlet.getComponent(), BorderLayout.CENTER);
		TitlePanel selectorPane = new TitlePanel();
		selectorPane.setToolBar(selectorWindowlet.getToolBar());
		selectorPane.getTitleLabel().setText(selectorWindowlet.getTitle());
		selectorPanel.add(selectorPane, BorderLayout.NORTH);
		mainPanel.add(selectorPanel, selectorPanelConst);
		
		GridBagConstraints propPanelConst = new GridBagConstraints();
		propPanelConst.fill = GridBagConstraints.HORIZONTAL;
		propPanelConst.weightx = 1.0;
		propPanelConst.gridx = 0;
		// Same scheme with ipady 100, so the properties panel is at least its minimum height plus
		// 100 pixels.
		propPanelConst.ipady = 100;
		JPanel propPanel = new JPanel(new BorderLayout());
		propPanel.add(propertiesWindowlet.getComponent(), BorderLayout.CENTER);
		TitlePanel propPane = new TitlePanel();
		propPane.setToolBar(propertiesWindowlet.getToolBar());
		propPane.getTitleLabel().setText(propertiesWindowlet.getTitle());
		propPanel.add(propPane, BorderLayout.NORTH);
		mainPanel.add(propPanel, propPanelConst);
		
		
		GridBagConstraints topNotablesPanelConst = new GridBagConstraints();
		topNotablesPanelConst.fill = GridBagConstraints.BOTH;
		topNotablesPanelConst.weightx = 1.0;
		// The notables panels are the only ones with weighty 1.0, so they absorb all spare height;
		// when both are shown, each gets half.
		topNotablesPanelConst.weighty = 1.0;
		topNotablesPanelConst.gridx = 0;
		JPanel topNotablesPanel = new JPanel(new BorderLayout());
		topNotablesPanel.add(topNotablesWindowlet.getComponent(), BorderLayout.CENTER);
		TitlePanel topNotablesPane = new TitlePanel();
		topNotablesPane.getTitleLabel().setText(topNotablesWindowlet.getTitle());
		topNotablesPanel.add(topNotablesPane, BorderLayout.NORTH);
		mainPanel.add(topNotablesPanel, topNotablesPanelConst);
		// The notables windowlet receives the same TitlePanel that heads it in this layout.
		topNotablesWindowlet.setTitlePanel(topNotablesPane);
		
		// The bottom windowlet is created in both modes but laid out only outside spec-editor
		// mode.
		if(!Constants.inSpecEditorMode()) {
			GridBagConstraints bottomNotablesPanelConst = new GridBagConstraints();
			bottomNotablesPanelConst.fill = GridBagConstraints.BOTH;
			bottomNotablesPanelConst.weightx = 1.0;
			bottomNotablesPanelConst.weighty = 1.0;
			bottomNotablesPanelConst.gridx = 0;
			bottomNotablesPanelConst.anchor = GridBagConstraints.PAGE_END;
			JPanel bottomNotablesPanel = new JPanel(new BorderLayout());
			bottomNotablesPanel.add(bottomNotablesWindowlet.getComponent(), BorderLayout.CENTER);
			TitlePanel bottomNotablesPane = new TitlePanel();
			bottomNotablesPane.getTitleLabel().setText(bottomNotablesWindowlet.getTitle());
			bottomNotablesPanel.add(bottomNotablesPane, BorderLayout.NORTH);
			mainPanel.add(bottomNotablesPanel, bottomNotablesPanelConst);
			bottomNotablesWindowlet.setTitlePanel(bottomNotablesPane);
		}
	}

	/**
	 * Returns the mainPanel built in the constructor on every call.
	 */
	@Override public Component getComponent() {
		 return mainPanel; 
	}

	@Override public String getTitle() { return null; }
	
	@Override protected void viewOpened(ViewEvent event) {}
	@Override protected void viewClosed(ViewEvent event) {}
	@Override public void onBrowserEvent(BrowserEvent event) {}
	@Override public Selection getSelection() { return null; }
	
}
