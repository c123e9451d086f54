package com.miretra.seaview.browser.publish;

import com.miretra.seaview.LocalProject;
import com.miretra.seaview.browser.BrowserAction;
import com.miretra.seaview.browser.BrowserController;

/**
 * Asks the user to confirm how to proceed with the current local project, then acts on the response
 */
public class ConfirmOpenAction extends BrowserAction {

    public ConfirmOpenAction(BrowserController controller, com.miretra.widgets.action.ActionDescriptor action) {
        super(controller, action, 2);
    }
    
    @Override
	protected void perform() {
    	
    	// Assumes the current model is a LocalProject; any other type fails the cast.
    	LocalProject model =(LocalProject)controller.getModel();
    	
		int response = controller.getEnvironment().getContext().getOpenConfirmer().confirm(model, controller.getApplication().getFrame());
		
		// Response 1 opens page 0 and 2 replaces the model; other responses do nothing.
		if (response==1) {
			controller.openPage(0, true);
		} 
		else if (response==2) {
			
			controller.replaceModel();
			
		}
		
	}

}
