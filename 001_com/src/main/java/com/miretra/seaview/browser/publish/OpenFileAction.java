/*
 * Asks the user for a project file through the project manager's chooser and opens it in the
 * browser. A dismissed chooser returns null, and nothing is opened.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ModeAction;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.application.ChooserBinder;

import java.io.File;

public class OpenFileAction extends ModeAction {

    public OpenFileAction(BrowserController controller, CommandAction dac) {
        super(controller, dac, 0);
    }

    @Override
    protected void perform() {

        ChooserBinder chooser = browserController.getProjectManager().getFileChooser();
        // The same chooser also backs LocalProjectsPanel, so open mode is set explicitly before
        // each use.
        chooser.setSaveMode(false);

        File f = chooser.chooseFile(browserController.getApplication().getFrame(), "Please select the project file to open");

        if (f != null) {
        	browserController.openFile(f);
        }

    }

}
