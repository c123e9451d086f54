/*
 * Wizard page for picking a published repository project and one of its snapshots, built on the
 * depot chooser with the snapshot list turned on. A check box at the bottom lets the user force
 * normal mode. OpenProjectAction presets the box from the recent projects and reads it when the
 * dialog closes.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.brands.Branding;
import com.miretra.seaview.common.DepotChooserPanel;

import javax.swing.Box;
import javax.swing.JCheckBox;
import java.awt.BorderLayout;

class RepositoryProjectsPanel extends DepotChooserPanel {

	final JCheckBox normalModeBox;
	final OpenProjectAction action;
	
	RepositoryProjectsPanel(OpenProjectAction openAction) {
		super(openAction.browserController.getEnvironment());
		
		this.action = openAction;
		setIcon(openAction.browserController.getApplication().getIconFactory().getIconDef(Branding.getBrand().getRepositoryIconPath()).getImageIcon());
	
		normalModeBox = new JCheckBox("Open in normal mode (even if published with details)");

		Box box = Box.createVerticalBox();
		// A row with no components is placed above the check box row.
		addRow(box, new Object[] {}, 10);
		addRow(box, new Object[] { normalModeBox, null }, 3);
		add(box, BorderLayout.SOUTH); 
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
    protected boolean hasSnapshotChooser() { return true; }

}
