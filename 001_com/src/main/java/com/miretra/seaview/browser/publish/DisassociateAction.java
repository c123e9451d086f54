/*
 * Switches the controller to a null local project. The boolean returned by switchModel leads to no
 * further step.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.seaview.LocalProject;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ModeAction;
import com.miretra.widgets.actions.CommandAction;

public class DisassociateAction extends ModeAction {

    public DisassociateAction(BrowserController controller, CommandAction dac) {
        super(controller, dac, 1);
    }

    @Override
    protected void perform() {

        // The cast chooses the LocalProject overload of switchModel for the null argument.
        if (browserController.switchModel((LocalProject) null)) {

        }
    }

}
