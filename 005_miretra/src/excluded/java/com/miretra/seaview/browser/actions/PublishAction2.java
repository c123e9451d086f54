/*
 * Publish action with two modes. A full publish passes 2 to the Refreshable base; otherwise it
 * passes 1. The non-full mode also needs the current model to report itself publishable. perform
 * dispatches on the model type to the browser's publish or publishSnapshot.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.Refreshable;
import com.miretra.widgets.actions.ActionItem;

public class PublishAction2 extends Refreshable {

    private final boolean fullPublish;
    
    public PublishAction2(ProjectBrowser b, ActionItem action, boolean fullPublish) {
        super(b, action, fullPublish ? 2 : 1);
        this.fullPublish = fullPublish;
    }
    
    @Override
    protected boolean computeEnabled() {

        boolean b = super.computeEnabled();

        // The publishable check only runs when the base already enables the action and this is not
        // a full publish. A full publish never consults isPublishable.
        if (b && !fullPublish && !browser.getCurrentModel().isPublishable())
           b = false;

        return b;
    }
    
    @Override
    protected void perform() {

        // show the publishing UI
        Project model = browser.getCurrentModel();
        
        if (model != null) {
            
            // The fullPublish flag only reaches the file-backed path. Any other model is cast to
            // Snapshot and published as a snapshot.
            if (model instanceof FileBackedProject) {
                browser.getActions().publish((FileBackedProject)model, fullPublish);    
            } else {
                browser.getActions().publishSnapshot((Snapshot)model);    
            }
         
        }

    }

}
