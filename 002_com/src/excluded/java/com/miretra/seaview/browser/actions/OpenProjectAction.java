/*
 * Shows a two-tab dialog with local files and repository projects. The dialog is built once and
 * reused, and both tabs are preselected from the navigation history. If the dialog closes without
 * cancelling, the tab that was current decides the outcome: either a local file is opened, or the
 * chosen repository snapshot has its dirty flag set and is switched to.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.ModelLocator;
import com.miretra.seaview.ModelRegistry;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.BrowserAction;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.wizard.TabbedDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Action for opening a local or a repository project.
 */
public class OpenProjectAction extends BrowserAction {

	/**
	 * Page used to select a local project file.
	 */
	private LocalProjectsItem folderItem;

	/**
	 * Page used to select projects in a repository.
	 */
	private RepositoryProjectsItem repositoryItem;

	/**
	 * The dialog shown by this action, built on first use.
	 */
	private TabbedDialog dialog;

	public OpenProjectAction(BrowserController c, HandledAction a) {
		super(c, a, 0);
	}

	@Override
	protected void perform() {
		// buildDialog must run first because it creates folderItem and repositoryItem on the first
		// call.
		TabbedDialog dlg = buildDialog();
		folderItem
				.setSelectedFile(controller.getNavigationHandler().getHistory()
						.getLastFile());

		ModelLocator l = controller.getNavigationHandler().getHistory().getLastLocator();
		// preselect the last repository project...
		if (l != null) {
			repositoryItem.select(l);
			// The checkbox is preset from the lite flag of the last locator opened.
			repositoryItem.normalModeBox.setSelected(l.lite);
		}

		dlg.load(null);
		if (!dlg.isCancelled()) {
			// Any other page is taken to be the repository tab, since the dialog holds only these
			// two.
			if (dlg.getCurrentPanel() instanceof LocalProjectsItem) {
				LocalProjectsItem pnl = (LocalProjectsItem) dlg
						.getCurrentPanel();
				controller.openProjectFile(pnl.getSelectedFile());
			}

			else
			{
				RepositoryProjectsItem pnl = (RepositoryProjectsItem) dlg
						.getCurrentPanel();
				Snapshot s = (Snapshot) pnl.getSelectedProject();
				// Dirty is set when the normal-mode box is ticked or the snapshot is not a detail
				// one. A detail snapshot with the box unticked is the only case left clean.
				if (pnl.normalModeBox.isSelected() || !s.isDetail())
					s.setDirty(true);
				else
					s.setDirty(false);

				controller.switchProject((ModelRegistry) s);
			}
		}
	}

	private TabbedDialog buildDialog() {
		// The dialog and both pages are created once and kept for later calls.
		if (dialog == null) {
			folderItem = new LocalProjectsItem(this);
			repositoryItem = new RepositoryProjectsItem(this);

			List pages = new ArrayList();
			pages.add(folderItem);
			pages.add(repositoryItem);

			this.dialog = new TabbedDialog(controller.getApplication().getFrame(), pages, true);
			dialog.dismiss(controller.getApplication().getDialogOwner());

			this.dialog.setTitle("Open project");
			this.dialog.setSize(700, 560);

			// If the most recent history entry is a repository locator, the repository tab opens
			// first. Any exception from the history lookup is swallowed, and the default tab stays
			// selected.
			try {
				if (controller.getNavigationHandler().getHistory()
						.getEntry(0) instanceof ModelLocator)
					dialog.selectPanel(1);
			} catch (Exception x) {
			}
		}
		return dialog;
	}

}
