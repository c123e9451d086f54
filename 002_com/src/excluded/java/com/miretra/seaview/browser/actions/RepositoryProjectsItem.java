/*
 * Supplies the repository tab of the open-project dialog. It shows the inherited chooser with
 * snapshot selection turned on, plus a checkbox in the south area for opening detail snapshots in
 * normal mode. OpenProjectAction presets the checkbox from the last locator and reads it after the
 * dialog closes.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.brands.Branding;
import com.miretra.seaview.repositories.DepotChooserPanel;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;

class RepositoryProjectsItem extends DepotChooserPanel {

	final OpenProjectAction owner;

	/**
	 * Selects whether a snapshot published with details opens in normal mode.
	 */
	final JCheckBox normalModeBox;

	RepositoryProjectsItem(OpenProjectAction oa) {
		super(oa.controller.getProjectAdapter());

		this.owner = oa;
		setIcon(owner.controller.getApplication().getIcons().find(Branding.getBrand().getRepositoryIconPath()).getIcon());

		this.normalModeBox = new JCheckBox("Open in normal mode (even if published with details)");
		Box pnlS = Box.createVerticalBox();
		addRow(pnlS, new Object[] {}, 10);
		addRow(pnlS, new Object[] { normalModeBox, null }, 3);

		add(pnlS, BorderLayout.SOUTH);
	}

	@Override
	public String getTitle() {
		return "Repository projects";
	}

	@Override
	public String getDescription() {
		return "Repository projects store complete code models that can be opened without access to the code.";
	}

	@Override
	protected boolean hasSnapshotSelector() {
		// Turns on the inherited snapshot selector; OpenProjectAction casts the selected project
		// to Snapshot.
		return true;
	}

}
