package com.miretra.seaview.browser.publish;

import com.miretra.seaview.LocalProject;
import com.miretra.seaview.Model;
import com.miretra.seaview.RemoteModel;
import com.miretra.seaview.browser.BrowserAction;
import com.miretra.seaview.browser.BrowserController;

public class OpenModelAction extends BrowserAction {

    public OpenModelAction(BrowserController controller, com.miretra.widgets.action.ActionDescriptor action, boolean newWindow) {
        super(controller, action, newWindow ? 2 : 1);
        this.newWindow = newWindow;
    }
    
    protected boolean isRunnable() {
        
        boolean ok = super.isRunnable();
        
        // Opening in place requires the current model to allow replacement; a new window skips
        // that check.
        if (ok && !newWindow) {
            ok = controller.getModel().canBeReplaced();
        }
        
        return ok;
    }

    protected void perform() {
        Model model = controller.getModel();
        if (model!=null) {
            if (model instanceof LocalProject) {
                controller.getModelOpener().open((LocalProject)model, newWindow);
            } else {
                // Any model that is not a LocalProject is cast to RemoteModel, so other model
                // types would fail here.
                controller.getModelOpener().open((RemoteModel)model);
            }
        }
    }
    
    private final boolean newWindow;

}
