package com.miretra.seaview.repositories;

import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryLocation;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.widgets.table.SortableTable;

import javax.swing.ListSelectionModel;

/**
 * Table of the projects held in a repository
 */
public class RepositoryList extends SortableTable {

  /**
   * Context shared with the table model and with ConnectTask, which reads the project from it to
   * open the repository.
   */
  public final ProjectContext context;

  final RepositoryTableModel model;

  /**
   * Written by ConnectTask from its worker thread: the connected repository on success, null on
   * failure.
   */
  Repository repository;
  
  
  /**
   * The current connection task
   */
  private ConnectTask connectTask;

  public RepositoryList(ProjectContext context) {

    super(true);

    this.context = context;

    this.model = new RepositoryTableModel(context);
    setModel(model);

    this.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

  }

  /**
   * Starts a background connection; any earlier one is cancelled first, so only the latest request
   * should fill the table.
   */
  public void connect(RepositoryLocation location, String displayName) {

    // The message shows while the connection runs and stays if it fails.
    model.setMessage("Connecting...");

    // cancel any existing connection...
    if (connectTask != null) {
      connectTask.cancel();
    }

    connectTask = new ConnectTask(this, location, displayName);
    connectTask.start();

  }

  public SnapshotSeries getSelectedProject() {

    if (model.getDataRowCount() > 0) {

      // take the 'lead select index' ie. the single row that is selected
      // here
      int index = getSelectionModel().getLeadSelectionIndex();

      // A lead index of -1 means no row is selected.
      return index == -1 ? null : (SnapshotSeries) model.getRow(index);

    }
    return null;
  }

  /**
   * Returns the series' snapshot at index 0, or null when no project is selected.
   */
  public Snapshot getSelectedSnapshot() {
    SnapshotSeries depot = getSelectedProject();
    return depot != null ? depot.getSnapshot(0) : null;
  }

  /**
   * @return Returns the repository.
   */
  public Repository getRepository() {
    return repository;
  }


}
