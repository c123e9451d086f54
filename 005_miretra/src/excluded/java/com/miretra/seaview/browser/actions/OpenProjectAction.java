/*
 * Opens either a local project or a repository snapshot through one tabbed OpenProjectDialog. The
 * dialog is built lazily on first use and reused afterwards, together with its two choice panels
 * kept in fields. Each perform refreshes the local project list and preselects the stored settings
 * association before showing the dialog. After setData returns, the type of the chosen panel
 * decides what is loaded: a local choice loads its project directly, while a repository choice
 * loads its snapshot, with lite view decided by the normal-mode box and the snapshot's detail.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.Association;
import com.miretra.brands.Branding;
import com.miretra.seaview.ProjectEntry;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.Refreshable;
import com.miretra.seaview.panels.ProjectPanel;
import com.miretra.widgets.actions.ActionHost;
import com.miretra.widgets.dialogs.OpenProjectDialog;
import com.miretra.widgets.dialogs.ProjectChoice;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;

public class OpenProjectAction extends Refreshable {

	private LocalProjectChoice localChoice;
	private RepositoryProjectChoice repositoryChoice;
	private OpenProjectDialog dialog;

	public OpenProjectAction(ProjectBrowser hv, ActionHost parent) {
		super(hv, parent, 0);
	}

	@Override
	protected void perform() {

		// The local variable shadows the field. getProjectDialog also creates localChoice and
		// repositoryChoice, so it must run before the next lines use them.
		OpenProjectDialog dialog = getProjectDialog();

		localChoice.setProjects(browser.getActions().getSettings().getLocalProjects());

		Association association = browser.getActions().getSettings().getAssociation();

		if (association != null) {
			repositoryChoice.select(association);
			// Restores the checkbox from the stored association's normalMode, so the last setting
			// carries over into this dialog.
			repositoryChoice.normalModeBox.setSelected(association.normalMode);
		}

		dialog.setData(null);

		if (!dialog.isCancelled()) {

			if (dialog.getChosen() instanceof LocalProjectChoice) {

				LocalProjectChoice local = (LocalProjectChoice) dialog.getChosen();
				browser.loadModel(local.getProject());

			} else {

				// Anything that is not a LocalProjectChoice is treated as the repository panel;
				// the cast depends on the dialog holding only these two choices.
				RepositoryProjectChoice chosen = (RepositoryProjectChoice) dialog.getChosen();

				Snapshot s = chosen.getSnapshot();
				// Box unticked with a detailed snapshot gives false (full view). Unticked without
				// detail gives true. Ticked gives true in either case.
				s.setLiteView(chosen.normalModeBox.isSelected() || !s.hasDetail());

				browser.loadModel(s);

			}

		}
	}

	private OpenProjectDialog getProjectDialog() {

		// The choices are created before the dialog because the dialog's constructor takes the
		// list. Their order fixes the tab indices: local is 0 and repository is 1.
		if (dialog == null) {

			this.localChoice = new LocalProjectChoice();
			this.repositoryChoice = new RepositoryProjectChoice();

			List choices = new ArrayList();
			choices.add(localChoice);
			choices.add(repositoryChoice);

			dialog = new OpenProjectDialog(browser.getApp().getFrame(), choices, true);

			dialog.setContainer(browser.getApp().getRootPanel());
			dialog.setTitle("Open project");
			dialog.setSize(700, 560);

			// If the most recent settings entry is an Association, the dialog opens on the
			// repository tab. Any exception, such as there being no entry, keeps the default tab.
			try {
				ProjectEntry pe = (ProjectEntry) browser.getActions().getSettings().getEntry(0);
				if (pe instanceof Association) {
					dialog.selectTab(1);
				}
			} catch (Exception t) {
				// not critical if recent entries not found
			}

		}

		return dialog;

	}

	private class LocalProjectChoice extends ProjectChoice {

		LocalProjectChoice() {
			super(browser.getActions().getRecentProjects());
			setIcon(browser.getApp().getIcons().load(Branding.getBrand().getOpenProjectIconPath()).get());
		}

		@Override
		public boolean onConfirm(Object o) {
			return true;
		}

		@Override
		public String getTitle() {
			return "Local projects";
		}

		@Override
		public String getDescription() {
			return "Local projects point at code on the local machine. "
					+ "The code is re-parsed each time a local project is opened.";
		}

	}

	private class RepositoryProjectChoice extends ProjectPanel {

		private final JCheckBox normalModeBox;

		RepositoryProjectChoice() {
			super(browser.getProjectViewer());
			setIcon(browser.getApp().getIcons().load(Branding.getBrand().getRepositoryIconPath()).get());
			normalModeBox = new JCheckBox("Open in normal mode (even if published with details)");

			Box vBox = Box.createVerticalBox();
			addRow(vBox, new Object[] {}, 10);
			addRow(vBox, new Object[] { normalModeBox, null }, 3);

			add(vBox, BorderLayout.SOUTH);
		}

		@Override
		public String getTitle() {
			return "Repository projects";
		}

		@Override
		public String getDescription() {
			return "Repository projects store complete code models that can be opened "
					+ "without access to the code.";
		}

		@Override
		protected boolean allowsEmpty() {
			return true;
		}

	}

}
