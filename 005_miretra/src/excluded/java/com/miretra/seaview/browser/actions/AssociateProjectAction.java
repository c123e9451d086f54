/*
 * Lets the user link the current local project to a repository project snapshot, or clear that
 * link, through a dialog. perform wraps the project in an AssociateDialog, shows it in an
 * ActionDialog and reads the result once setData returns. If the dialog was not cancelled and a
 * snapshot is selected, the checkbox decides the outcome: ticked sets a new Association built from
 * that snapshot, unticked clears it with null. Inside the panel the checkbox also enables or
 * disables the association controls and switches off validation while unticked.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.Association;
import com.miretra.brands.Branding;
import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.Refreshable;
import com.miretra.seaview.panels.ProjectPanel;
import com.miretra.widgets.actions.ActionHost;
import com.miretra.widgets.actions.ToolbarItem;
import com.miretra.widgets.dialogs.ActionDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Form used to associate a local project with a specific repository project.
 * 
 */
public class AssociateProjectAction extends Refreshable implements ToolbarItem {

	public AssociateProjectAction(ProjectBrowser hv, ActionHost parent) {
		super(hv, parent, 2);
	}

	@Override
	protected void perform() {

		// The cast assumes the current model is a FileBackedProject; any other model type throws
		// ClassCastException here.
		FileBackedProject project = (FileBackedProject) browser.getCurrentModel();

		AssociateDialog form = new AssociateDialog(project);

		ActionDialog dialog = new ActionDialog(browser.getApp().getFrame(), form);

		dialog.setData(null);

		if (!dialog.isCancelled()) {
			// With no snapshot selected nothing is written, so unticking the box without a
			// selection leaves the existing association as it was.
			if (form.getSnapshot() != null) {
				if (form.associateBox.isSelected()) {
					project.setAssociation(new Association(form.getSnapshot()));
				} else {
					project.setAssociation((Association) null);
				}
			}
		}

	}

	public String getToolTip(JComponent jc) {
		return null;
	}

	private class AssociateDialog extends ProjectPanel {

		private final JCheckBox associateBox;

		/**
		 * The checkbox starts ticked exactly when the project already has an association.
		 */
		AssociateDialog(FileBackedProject project) {
			super(browser.getProjectViewer());

			associateBox = new JCheckBox("Associate with repository project", project.getAssociation() != null);
			associateBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					syncWithCheckbox();
				}
			});

			Box vBox = Box.createVerticalBox();
			addRow(vBox, new Object[] { associateBox, null }, 10);
			add(vBox, BorderLayout.NORTH);

			// Applies the initial checkbox state to the controls before the project's current
			// association is preselected in the panel.
			syncWithCheckbox();
			super.select(project.getAssociation());
		}

		@Override
		public String getTitle() {
			return "Associate local project with repository project";
		}

		@Override
		public String getDescription() {

			return "When you associate a local project with a repository project, you are telling "
					+ Branding.getBrand().getAppName() + " that they both basically represent the <b>same code-base</b>, though "
					+

					"possibly <b>different versions</b> (the local is typically newer).<br><br>"
					+ "This facilitates version-related features such as structural comparisons "
					+ "(<b>Model/What's new?</b>). ";
		}

		@Override
		protected int getRowCount() {
			return 20;
		}

		/**
		 * refreshState runs after the enabled flag changes, so the panel re-reads its state with
		 * the new setting.
		 */
		private void syncWithCheckbox() {
			setAssociationEnabled(associateBox.isSelected());
			refreshState();
		}

		@Override
		public String getError() {

			// The null check covers calls made during the superclass constructor, before
			// associateBox is assigned; an unticked box suppresses the panel's own validation.
			if (associateBox != null && !associateBox.isSelected()) {
				return null;
			} else {
				return super.getError();
			}

		}

	}

}
