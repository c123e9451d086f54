/*
 * Action that reloads the browser's model and is enabled only while a file-backed project is
 * loaded. It passes 2 to the Refreshable base and registers itself as a project listener in the
 * constructor. Of the listener callbacks, only load and unload change its enabled state; the
 * others do nothing.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.Project;
import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.Refreshable;
import com.miretra.widgets.actions.ActionItem;
import com.miretra.widgets.perspectives.Perspective;

/**
 * Action that can only be enabled while a local project is loaded.
 * 
 */

public class LocalProjectAction extends Refreshable implements ProjectListener {

    public LocalProjectAction(ProjectBrowser browser, ActionItem action) {
        super(browser, action, 2);
        browser.addProjectListener(this);
    }

    @Override
    protected void perform() {
        browser.reloadModel(true);
    }

    public void projectCompared(Project project, Snapshot snapshot) {

    }

    public void projectDecorated(Project project) {

    }

    public void projectLoaded(Project project) {
        // instanceof is false for null, so loading a null or non-file-backed project, such as a
        // snapshot, disables the action.
        setActionEnabled(project instanceof FileBackedProject);
    }

    public void projectOpened(Project project) {

    }

    /**
     * Unloading any project disables the action until the next projectLoaded event.
     */
    public void projectUnloaded(Project project) {
        setActionEnabled(false);
    }

    public void projectUpdated(Project project) {

    }

    public void projectClosed(Project project) {

    }

    public void projectPerspectiveChanged(Perspective perspective) {

    }

}
