package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.seaview.pages.PageDiagramOptions;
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
        // The cast assumes the canvas options are PageDiagramOptions; any other type throws
        // ClassCastException.
        PageDiagramOptions feedbackDiagram = (PageDiagramOptions) this.owner.canvas.getOptions();
        feedbackDiagram.setHighlightFeedbackItems(!feedbackDiagram.isHighlightFeedbackItems());
        // refreshAll is used rather than repaint after the highlight changes.
        this.owner.canvas.refreshAll();
    }
}
