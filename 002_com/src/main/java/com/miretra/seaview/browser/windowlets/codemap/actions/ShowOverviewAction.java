/*
 * Shows the owner's windowlet dialog over the application frame when a windowlet exists and its
 * dialog is not already visible.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.layering.actions.ViewAction;

import javax.swing.Action;

public class ShowOverviewAction extends ViewAction {
    final CodeMapActions owner;

    public ShowOverviewAction(CodeMapActions codeMapActions, CommandAction handledAction) {
        super(codeMapActions, handledAction);
        this.owner = codeMapActions;
    }

    @Override
    public void performAction(Action action) {
        // The visibility check means repeated runs do not reopen a dialog already shown; with no
        // windowlet the action does nothing.
        if (this.owner.windowlet != null && !this.owner.windowlet.isDialogVisible()) {
            this.owner.windowlet.showDialog(this.owner.controller.getBrowserController().getApplication().getFrame());
        }
    }
}
