/*
 * Saves the browser's current model through the project manager. A LocalProject goes to
 * saveProject with the newWindow flag, and any other model is cast to DepotEntry and goes to
 * saveRepository. The same flag picks the mode number passed to ModeAction, 2 for a new window and
 * 1 otherwise.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.browser.ModeAction;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.actions.CommandAction;

public class OpenModelAction extends ModeAction {

    public OpenModelAction(BrowserController controller, CommandAction action, boolean newWindow) {
        super(controller, action, newWindow ? 2 : 1);
        this.newWindow = newWindow;
    }
    
    protected boolean isEnabledForMode() {
        
        boolean ok = super.isEnabledForMode();
        
        // Without a new window, the action also requires the current model to be publishable, on
        // top of ModeAction's own check.
        if (ok && !newWindow) {
            ok = browserController.getCurrentModel().isPublishable();
        }
        
        return ok;
    }

    protected void perform() {
        ModelHolder model = browserController.getCurrentModel();
        if (model!=null) {
            if (model instanceof LocalProject) {
                browserController.getProjectManager().saveProject((LocalProject)model, newWindow);
            } else {
                browserController.getProjectManager().saveRepository((DepotEntry)model);
            }
        }
    }
    
    private final boolean newWindow;

}
