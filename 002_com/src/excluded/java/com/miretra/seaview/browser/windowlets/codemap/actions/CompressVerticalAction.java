/*
 * Toggles the canvas option that compresses the layout vertically, then refreshes the view and
 * asks the editor to relayout.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.connector.LayeringAction;

import javax.swing.Action;

public class CompressVerticalAction extends LayeringAction {
    final CodeMapActions owner;

    public CompressVerticalAction(CodeMapActions codeMapActions) {
        super(codeMapActions, codeMapActions.actionFactory.createAction("Compress vertical"));
        this.owner = codeMapActions;
    }

    @Override
    public void execute(Action action) {
        // The option is flipped from its current value, so two runs restore it; updateView(true)
        // runs before the editor relayout.
        this.owner.canvas.getOptions().setCompressVertical(!this.owner.canvas.getOptions().isCompressVertical());
        this.owner.canvas.updateView(true);
        this.owner.editor.relayout();
    }
}
