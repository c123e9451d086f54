/*
 * Creates a local project through the language pack's project factory, passing the command's
 * client data along with the frame as parent, and switches the browser to the project when one is
 * returned. Any exception is rethrown wrapped in a RuntimeException.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.seaview.LocalProject;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.BrowserServices;
import com.miretra.seaview.browser.ModeAction;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.application.AppContext;

public class NewProjectAction extends ModeAction {

    CommandAction dialog;

    public NewProjectAction(BrowserController controller, CommandAction dac) {
        super(controller, dac, 0);
        this.dialog = dac;
    }

    @Override
    public void perform() {
        try {
            BrowserServices settings = browserController.getSettings();
            AppContext app = browserController.getApplication();

            LocalProject lp = settings.getLanguagePack()
                    .getProjectFactory()
                    .loadWithParent(app.getFrame(), dialog.getClientData());
            // A null result means no project was produced, and the current model stays in place.
            if(lp != null)
            	browserController.switchModel(lp);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // This runs even on failure, so the next invocation starts from the "new" client data
            // whatever a caller set before.
            dialog.setClientData("new");
        }
    }

}
