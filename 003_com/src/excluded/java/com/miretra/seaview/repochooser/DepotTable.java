package com.miretra.seaview.repochooser;

import com.miretra.common.task.Task;
import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SourceLocation;
import com.miretra.widgets.Startup;
import com.miretra.widgets.table2.SelectableList;
import com.miretra.widgets.table2.TableScrollUtils;

import javax.swing.ListSelectionModel;

/**
 * A interactive list for choosing a depot from a repository.
 *
 */

public class DepotTable extends SelectableList {

	public final PanelContext context;

	private final ProjectListModel model;

	private Repository repository = null;

	private DepotTable.ConnectTask connectTask;

	public DepotTable(PanelContext context) {
		super(true);

		this.context = context;

		model = new ProjectListModel(context);
		setModel(model);
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public void connect(SourceLocation repo, String lastProject) {
		// A new connect cancels any pending one, so a slow earlier repository cannot overwrite the
		// table for the current selection.
		model.setMessage("Connecting...");
		if (connectTask != null)
			connectTask.cancel();
		connectTask = new ConnectTask(repo, lastProject);
		connectTask.start();
	}

	/**
	 * Gives access to the selected depot. Can be null safely.
	 *
	 * @return
	 */
	public Depot getSelectedDepot() {
		// While the model holds only a message it is treated as empty, so the cast to Depot below
		// is only reached when depots are listed.
		if (model.getSize() > 0) {

			int ix = getSelectionModel().getLeadSelectionIndex();
			return ix == -1 ? null : (Depot) model.getElementAt(ix);
		}

		return null;
	}

	/**
	 * Returns the first snapshot of the selected depot, or <code>null</code> if
	 * no depot is selected.
	 * 
	 */
	public Snapshot getSelectedSnapshot() {
		Depot depot = getSelectedDepot();
		// Index 0 is taken as the default snapshot; a depot with no snapshots depends on what
		// getSnapshotAt does then.
		return (depot != null ? depot.getSnapshotAt(0) : null);
	}

	/**
	 * Gives access to the underlying source. This can be null!
	 *
	 * @return
	 */
	public Repository getRepository() {
		return repository;
	}

	private class ConnectTask extends Task  {
		final SourceLocation source;

		final String ltfc;

		ConnectTask(SourceLocation repo, String lastProject) {
			this.source = repo;
			this.ltfc = lastProject;
		}

		protected void execute() throws Exception {
			try {
				final Repository repo = source.createAccessor(context.language);

				// The cancel check happens only after the accessor is created, so a cancelled task
				// still pays the connection cost but never touches the model.
				if (!isCancelled()) {
					// Model and selection changes are posted to the UI thread; the repository
					// field below is set from the task thread and may be visible before the model
					// updates.
					Startup.runLater(new Task() {
						protected void execute() {
							model.setRepository(repo);
							if (repo.getDepotCount() > 0) {
								// The first depot is selected when there is no remembered name or
								// it is not found in this repository.
								int ix = 0;
								if (ltfc != null) {
									Depot projectss = repo.findDepot(ltfc);
									if (projectss != null) {
										ix = repo.indexOfDepot(projectss);
									}
								}
								getSelectionModel().setSelectionInterval(ix, ix);
								TableScrollUtils.scrollToRow(DepotTable.this, ix);
							}
						}
					});

					repository = repo;
				}
			} catch (final Exception ex) {
				// A cancelled task neither reports the failure nor resets the repository field.
				if (isCancelled())
					return;
				// On failure the table shows a message and the repository field is reset, so
				// getRepository returns null.
				Startup.runLater(new Task() {
					protected void execute() {
						model.setMessage("Unable to connect to repository!");
					}
				});

				repository = null;
				ex.printStackTrace();
			}
		}
	}

}
