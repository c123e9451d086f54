package com.miretra.seaview.browser;

import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.actions.HandlerAction;

import javax.swing.Action;

/**
 * Action handler that hands its actions on to the current perspective of the
 * browser.
 */
public class BrowserAction extends BaseAction {

    /** The browser whose current perspective handles the action */
    private final BrowserController owner;

    public BrowserAction(BrowserController owner) {
        this.owner = owner;
    }

    /**
     * Disables the action when it is bound
     */
    @Override
    public void onBind(HandlerAction action) {
        // The action is disabled before the base class binding runs.
        action.setEnabled(false);
        super.onBind(action);
    }

    /**
     * Delegates to the current perspective
     */
    @Override
    public final void perform(Action source) {
        // Handled by whichever perspective is current when the action fires, so one must be set.
        owner.getActiveRegionalController().handleAction(source);
    }

}
