/*
 * Asks the user for a single project file through the navigation handler's file chooser and opens
 * it.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.browser.BrowserAction;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.dialogs.FileChooser;

import java.io.File;

public class OpenFileAction extends BrowserAction {

	public OpenFileAction(BrowserController c, HandledAction a) {
		super(c, a, 0);
	}

	@Override
	protected void perform() {
		FileChooser fc = controller.getNavigationHandler().getFileChooser();
		// Multi-selection is turned off on each call because the chooser is obtained from the
		// navigation handler rather than created here.
		fc.setMultiSelection(false);
		File f = fc.chooseFile(controller.getApplication().getFrame(),
				"Please select the project file to open");
		// No file is opened when the chooser returns null.
		if (f != null)
			controller.openProjectFile(f);
	}

}
