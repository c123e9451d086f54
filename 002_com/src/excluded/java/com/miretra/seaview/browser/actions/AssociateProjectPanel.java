/*
 * Builds the page that links a local project to a repository project. A checkbox sits above the
 * inherited repository and project chooser, and it decides two things: whether the chooser is
 * active and whether its validation counts. The box starts ticked only when the project already
 * has a snapshot locator. That locator is preselected after the first refresh.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.brands.Branding;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.repositories.DepotChooserPanel;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;

class AssociateProjectPanel extends DepotChooserPanel {
	final JCheckBox associateBox;

	final SharedListAction owner;

	AssociateProjectPanel(SharedListAction a, ProjectFile focus) {
		super(a.controller.getProjectAdapter());

		this.owner = a;

		associateBox = new JCheckBox(
			"Associate with repository project", focus.getSnapshotLocator() != null);
		associateBox.addActionListener(new AssociateCheckListener(this));

		Box pnlN = Box.createVerticalBox();
		addRow(pnlN, new Object[] { associateBox, null }, 10);
		add(pnlN, BorderLayout.NORTH);
		// Runs once here so the chooser starts enabled or disabled to match the checkbox's initial
		// state.
		refreshSnapshots();

		super.select(focus.getSnapshotLocator());
	}

	@Override
	public String getTitle() {
		return "Associate local project with repository project";
	}

	@Override
	public String getDescription() {
		return new StringBuilder(
			"When you associate a local project with a repository project, you are telling ").append(
			Branding.getBrand().getAppName()).append(" that they both basically represent the <b>same code-base</b>, though ").append(
			"possibly <b>different versions</b> (the local is typically newer).<br><br>").append(
			"This facilitates version-related features such as structural comparisons (").append(
			"<b>Project/What's new?</b>). ").toString();
	}

	@Override
	protected int getIndent() {
		return 20;
	}

	/**
	 * The chooser is enabled only while the box is ticked; the superclass then recomputes its
	 * state.
	 */
	final void refreshSnapshots() {
		setEnabledState(associateBox.isSelected());
		updateState();
	}

	@Override
	public String getError() {
		// While the box is unticked there is no error. Otherwise, including before associateBox is
		// assigned, the superclass check decides.
		return associateBox != null && !associateBox.isSelected()
			? null
			: super.getError();
	}

}
