/*
 * Reloads the current model when triggered. It registers itself with the controller as a lifecycle
 * listener at construction, so its command is enabled only after a LocalProject loads and is
 * disabled after a HiView refactor. The other lifecycle callbacks do nothing.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.browser.ModeAction;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.seaview.browser.ProjectLifecycleListener;
import com.miretra.widgets.frames.PerspectiveFrame;

public class PublishAction extends ModeAction implements ProjectLifecycleListener {

    public PublishAction(BrowserController controller, CommandAction action) {
        super(controller, action, 2);
        
        // Registering here means each instance receives lifecycle events from the moment it is
        // built, without a separate setup call.
        browserController.addLifecycleListener(this);
    }

    protected void perform() {
        // Same reload call that ConfirmOpenAction makes when the prompt returns 1.
        browserController.reloadModel(0, true);
        
    }

    public void onProjectLoaded(ModelHolder model) {
        getAction().setEnabled(model instanceof LocalProject);
    }

    public void onHiViewRefactored(ModelHolder model) {
        getAction().setEnabled(false);
    }

    public void onProjectUpdated(ModelHolder model, DepotEntry mainModel) {
    }
    public void onHiViewClosed(ModelHolder model) {
    }
    public void onBroadcast(PerspectiveFrame e) {        
    }
    public void onProjectUnloaded(ModelHolder model) {
    }
    public void onProjectSaved(ModelHolder model) {
    }
    public void onHiViewOpened(ModelHolder model) {
    }


}
