/*
 * Toggles the canvas option that compresses the layout horizontally, then refreshes the view and
 * asks the editor to relayout.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.connector.LayeringAction;

import javax.swing.Action;

public class CompressHorizontalAction extends LayeringAction {
    final CodeMapActions owner;

    public CompressHorizontalAction(CodeMapActions codeMapActions) {
        super(codeMapActions, codeMapActions.actionFactory.createAction("Compress horizontal (crop names)"));
        this.owner = codeMapActions;
    }

    @Override
    public void execute(Action action) {
        // The option is flipped from its current value, so running the action twice restores it;
        // updateView(true) runs before the editor relayout.
        this.owner.canvas.getOptions().setCompressHorizontal(!this.owner.canvas.getOptions().isCompressHorizontal());
        this.owner.canvas.updateView(true);
        this.owner.editor.relayout();
    }
}
