/*
 * Opens the owner's child windowlet over the browser window, unless there is none or it is already
 * open.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.layering.connector.LayeringAction;

import javax.swing.Action;

public class ShowDetailAction extends LayeringAction {
    final CodeMapActions owner;

    public ShowDetailAction(CodeMapActions codeMapActions, HandledAction handledAction) {
        super(codeMapActions, handledAction);
        this.owner = codeMapActions;
    }

    @Override
    public void execute(Action action) {
        // The isOpen check keeps a second run from reopening a windowlet that is already showing;
        // with a null windowlet the action does nothing.
        if (this.owner.childWindowlet != null && !this.owner.childWindowlet.isOpen()) {
            this.owner.childWindowlet.open(this.owner.regionalController.getBrowserContext().getUi().getWindow());
        }
    }
}
