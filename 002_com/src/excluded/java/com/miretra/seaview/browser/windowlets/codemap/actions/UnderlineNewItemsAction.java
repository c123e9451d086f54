/*
 * Toggles the canvas option that underlines new items and refreshes every item on the canvas.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.connector.LayeringAction;

import javax.swing.Action;

public class UnderlineNewItemsAction extends LayeringAction {
    final CodeMapActions owner;

    public UnderlineNewItemsAction(CodeMapActions codeMapActions) {
        super(codeMapActions, codeMapActions.actionFactory.createAction("Underline new items"));
        this.owner = codeMapActions;
    }

    @Override
    public void execute(Action action) {
        // The option is flipped from its current value; refreshAll follows rather than the plain
        // repaint the other toggles use.
        this.owner.canvas.getOptions().setUnderlineNewItems(!this.owner.canvas.getOptions().isUnderlineNewItems());
        this.owner.canvas.refreshAll();
    }
}
