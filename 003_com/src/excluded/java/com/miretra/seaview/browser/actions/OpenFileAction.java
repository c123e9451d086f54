/*
 * Gets a file from the shared file picker and hands it to the host to open; a null result leaves
 * the host unchanged.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectStateAction;
import com.miretra.widgets.actions.BoundAction;
import com.miretra.widgets.ui.FilePicker;

import java.io.File;

/**
 * An action that opens a file and displays it.
 */
public class OpenFileAction extends ProjectStateAction {

  public OpenFileAction(ProjectBrowser actionHost, BoundAction a) {

    super(actionHost, a, 0);

  }

  protected void performAction() {

    FilePicker fp = host.getSettings().getFilePicker();
    // The picker comes from shared settings, so its mode is set explicitly before every use.
    fp.setSaveMode(false);
    File file = fp.saveFile(host.getFrame().getMainFrame(), "Please select the project file to open");

    if (file != null) {

      host.openFile(file);

    }

  }

}
