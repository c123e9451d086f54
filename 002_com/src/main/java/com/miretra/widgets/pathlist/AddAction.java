package com.miretra.widgets.pathlist;

import com.miretra.widgets.DialogHelper;

import java.io.File;

/**
 * Button action that lets the user pick paths with the owner's search chooser and, when the dialog
 * returns files rather than null, scans them on a background ScanTask.
 */
class AddAction extends PathAction {

	final PathListPanel owner;

	AddAction(PathListPanel owner) {
		super(owner, "Add...");
		this.owner = owner;
	}


	@Override
	void updateState(int[] selected, int count) {
		// stays enabled whatever the selection
	}

	@Override
	void perform() {
		File[] files = owner.searchChooser.openFiles(DialogHelper.getFrame(owner.list), "Path");
		if (files != null) {
			ScanTask scan = new ScanTask(owner, files);
			scan.start();
		}
	}

}
