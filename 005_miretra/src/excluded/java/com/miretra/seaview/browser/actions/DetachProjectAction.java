/*
 * Action that detaches the browser's current local project by setting it to null. It passes 1 to
 * the Refreshable base.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.Refreshable;
import com.miretra.widgets.actions.ActionItem;

public class DetachProjectAction extends Refreshable {

    public DetachProjectAction(ProjectBrowser browser, ActionItem action) {
        super(browser, action, 1);
    }

    @Override
    protected void perform() {
        // The cast picks the FileBackedProject overload of setLocalProject, which an untyped null
        // could not do.
        browser.setLocalProject((FileBackedProject)null);
    }

}
