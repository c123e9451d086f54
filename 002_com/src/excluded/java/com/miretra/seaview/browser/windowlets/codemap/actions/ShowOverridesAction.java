/*
 * Toggles the canvas option for showing overrides and repaints the canvas.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.connector.LayeringAction;

import javax.swing.Action;

public class ShowOverridesAction extends LayeringAction {
    final CodeMapActions owner;

    public ShowOverridesAction(CodeMapActions codeMapActions) {
        super(codeMapActions, codeMapActions.actionFactory.createAction("Show overrides"));
        this.owner = codeMapActions;
    }

    @Override
    public void execute(Action action) {
        // The option is flipped from its current value, so two runs restore it; only a repaint
        // follows.
        this.owner.canvas.getOptions().setShowOverrides(!this.owner.canvas.getOptions().isShowOverrides());
        this.owner.canvas.repaint();
    }
}
