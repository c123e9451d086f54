package com.miretra.seaview.browser;

import com.miretra.widgets.actions.CommandAction;

/**
 * The "exit" action: asks whether to save the current project (the user may cancel) and then
 * exits the application through the browser controller. Always enabled.
 */
public class ExitAction extends ModeAction {

    public ExitAction(BrowserController controller, CommandAction action) {
        super(controller, action, 0);
    }

    @Override
    protected void perform() {

        // What happens when the user cancels is decided inside confirmAndSave.
        browserController.confirmAndSave(true);

    }

}
