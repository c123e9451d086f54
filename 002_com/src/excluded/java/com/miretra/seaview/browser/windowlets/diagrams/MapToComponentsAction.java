/*
 * Opens a component map dialog for the viewed diagram, with an HTML pane wrapped in a scroll pane.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.export.ComponentMapDialog;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

class MapToComponentsAction extends BoundActionHandler {
    final DiagramViewerWindowlet windowlet;

    MapToComponentsAction(DiagramViewerWindowlet windowlet) {
        super(windowlet.controller.getApplication().getActionFactory().createAction("Map to Components...", "component.gif"));
        this.windowlet = windowlet;
    }

    @Override
    public void execute(Action action) {
        // Does nothing unless a diagram view exists and its diagram has a root cell.
        if (this.windowlet.diagramView != null && this.windowlet.diagramView.getDiagram() != null && this.windowlet.diagramView.getDiagram().getRootCell() != null) {
            JEditorPane pane = this.windowlet.createHtmlPane(" ", "text/html");
            // A throwaway dialog supplies the default content pane background, so the pane matches
            // dialog backgrounds.
            JDialog dialogTemplate = new JDialog();
            pane.setBackground(dialogTemplate.getContentPane().getBackground());
            pane.setPreferredSize(new Dimension(600, 400));
            // Both the pane and the scroll pane ask for 600 by 400 pixels, and the border is
            // dropped so the pane sits flush in the dialog.
            JScrollPane scrollPane = new JScrollPane(pane);
            scrollPane.setPreferredSize(new Dimension(600, 400));
            scrollPane.setBorder(null);
            ComponentMapDialog dialog = new ComponentMapDialog(this.windowlet.controller, scrollPane, this.windowlet.diagramView.getDiagram());
            dialog.setVisible(true);
            if (dialog.accepted) {
            }

        }
    }
}
