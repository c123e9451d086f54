package com.miretra.seaview.browser.publish;

import com.miretra.seaview.LocalProject;
import com.miretra.seaview.browser.ModeAction;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.actions.CommandAction;

/**
 * Asks the user to confirm how to proceed with the current local project, then acts on the response
 */
public class ConfirmOpenAction extends ModeAction {

    public ConfirmOpenAction(BrowserController controller, CommandAction action) {
        super(controller, action, 2);
    }
    
    @Override
	protected void perform() {
    	
    	// Assumes the current model is a LocalProject; any other type fails the cast.
    	LocalProject model =(LocalProject)browserController.getCurrentModel();
    	
		int response = browserController.getSettings().getLanguagePack().getProjectFactory().promptLoad(model, browserController.getApplication().getFrame());
		
		// Response 1 opens page 0 and 2 replaces the model; other responses do nothing.
		if (response==1) {
			browserController.reloadModel(0, true);
		} 
		else if (response==2) {
			
			browserController.fireProjectUpdated();
			
		}
		
	}

}
