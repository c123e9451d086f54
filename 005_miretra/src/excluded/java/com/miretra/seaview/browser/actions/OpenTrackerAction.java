/*
 * Opens a tracker web page for the remote repository behind the current model, using UrlLauncher
 * with the frame as parent. getRepository2 supplies the repository: for a local project it is the
 * association's repository or null, and any other model is treated as a Snapshot whose depot
 * repository URL is wrapped in a new OpenSourceRepository. canPerform disables the action for
 * missing or local repositories, and perform repeats that check before building the URL.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.Depot;
import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.OpenSourceRepository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.Refreshable;
import com.miretra.util.UrlLauncher;
import com.miretra.widgets.actions.ActionHost;
import com.miretra.widgets.actions.ToolbarItem;

import javax.swing.JComponent;

public class OpenTrackerAction extends Refreshable implements ToolbarItem {
	public OpenTrackerAction(ProjectBrowser hv, ActionHost parent) {
		super(hv, parent, 1);
	}

	@Override
	protected boolean canPerform() {
		if (super.canPerform()) {
			OpenSourceRepository osr = getRepository2();
			return osr != null && !osr.isLocal();
		} else {
			return false;
		}
	}

	@Override
	protected void perform() {
		OpenSourceRepository osr = getRepository2();
		if (osr == null || osr.isLocal()) {
			return;
		}
		String trackerPath = "/tracker/home.html";
		String s = osr.getUrl().toString();

		// Drops everything from the last slash on, then appends trackerPath; for example "a/b/c"
		// becomes "a/b/tracker/home.html". With no slash the whole string is kept.
		int pos = s.lastIndexOf('/');
		if (pos != -1) {
			s = s.substring(0, pos);
		}

		UrlLauncher.openUrl(browser.getApp().getFrame(), s + trackerPath);

	}

	private OpenSourceRepository getRepository2() {
		if (browser.getCurrentModel() == null) {
			return null;
		}
		if (browser.getCurrentModel() instanceof FileBackedProject) {
			// could be local project with association
			FileBackedProject p = (FileBackedProject) browser.getCurrentModel();
			return p.getAssociation() != null ? p.getAssociation().repository : null;
		}

		// Every model that is not a FileBackedProject is cast to Snapshot; any other type throws
		// ClassCastException.
		Snapshot s = (Snapshot) browser.getCurrentModel();
		Depot d = s.getDepot();
		return new OpenSourceRepository(d.getRepository().getUrl());
	}

	public String getToolTip(JComponent jc) {
		return null;
	}

}
