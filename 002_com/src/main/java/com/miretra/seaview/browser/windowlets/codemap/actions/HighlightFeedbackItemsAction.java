package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.seaview.pages.SeaviewDiagramUIFactory;
import com.miretra.widgets.layering.actions.ViewAction;

import javax.swing.Action;

/**
 * Toggles the red-box highlight on items that carry feedback.
 */
public class HighlightFeedbackItemsAction extends ViewAction {
    final CodeMapActions owner;

    public HighlightFeedbackItemsAction(CodeMapActions codeMapActions) {
        super(codeMapActions, codeMapActions.toolbar.createAction("Highlight items with feedback (red box)"));
        this.owner = codeMapActions;
    }

    @Override
    public void performAction(Action action) {
        // The cast assumes the canvas options are SeaviewDiagramUIFactory; any other type throws
        // ClassCastException.
        SeaviewDiagramUIFactory feedbackDiagram = (SeaviewDiagramUIFactory) this.owner.canvas.getDiagramFactory();
        feedbackDiagram.setShowRedBorder(!feedbackDiagram.isShowRedBorder());
        // refreshItems is used rather than repaint after the highlight changes.
        this.owner.canvas.refreshItems();
    }
}
