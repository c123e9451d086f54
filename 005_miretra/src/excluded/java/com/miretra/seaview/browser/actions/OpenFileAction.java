/*
 * Lets the user pick a single project file with the chooser obtained from the browser's actions
 * and hands it to the browser to open. A null result opens nothing.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.Refreshable;
import com.miretra.widgets.actions.ActionHost;
import com.miretra.widgets.windows.FileChooser;

import java.io.File;

public class OpenFileAction extends Refreshable {

	public OpenFileAction(ProjectBrowser hv, ActionHost parent) {
		super(hv, parent, 0);
	}

	@Override
	protected void perform() {

		FileChooser fileChooser = browser.getActions().getFileChooser();

		// Set on every call because the chooser comes from getActions and its multiple-selection
		// flag may have been changed by another user of it.
		fileChooser.setMultiple(false);

		File f = fileChooser.chooseFile(browser.getApp().getFrame(), "Please select the project file to open");

		if (f != null) {
			browser.openFile(f);
		}

	}

}
