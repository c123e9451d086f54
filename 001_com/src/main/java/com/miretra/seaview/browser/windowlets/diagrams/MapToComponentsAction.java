/*
 * Toolbar action that opens a ComponentMapDialog for the diagram shown in the windowlet, showing
 * an HTML pane in a 600 by 400 scroll area.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.widgets.actions.ButtonAction;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

class MapToComponentsAction extends ButtonAction {
	
  final DiagramViewerWindowlet windowlet;
  
	MapToComponentsAction(DiagramViewerWindowlet windowlet) {
		super(windowlet.browser.getApplication().getActionFactory().createAction("Map to Components...", "component.gif"));
    this.windowlet = windowlet;
	}
	
	@Override
	public void performAction(Action action) {
		// Does nothing unless a diagram is loaded and has a name.
		if (windowlet.diagram == null || windowlet.diagram.getDiagram() == null || windowlet.diagram.getDiagram().getName() == null) return;

    JEditorPane msgPane = windowlet.createHtmlPane(" ", "text/html");
		// A fresh dialog's content background is copied so the read-only pane blends with the
		// dialog.
		msgPane.setBackground((new JDialog()).getContentPane().getBackground());

		msgPane.setPreferredSize(new Dimension(600, 400));
		JScrollPane msgScroll = new JScrollPane(msgPane);
    msgScroll.setPreferredSize(new Dimension(600, 400));
    msgScroll.setBorder(null);    
		
		ComponentMapDialog dlg;	
	
		dlg = new ComponentMapDialog(windowlet.browser, msgScroll, windowlet.diagram.getDiagram());
		dlg.setVisible(true);
		
		if (dlg.confirmed) {
		}				
	}
};
