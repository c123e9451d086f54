package com.miretra.seaview.repositories;

import com.miretra.seaview.Repository;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.util.cancel.CancellableThread;
import com.miretra.widgets.table.TableUtils;

/**
 * After successful connection to a repository, this task resolves the current
 * selected item with that of the new repository
 */
class SelectionUpdateTask extends CancellableThread {

  private final Repository repository;
  
  /**
   * Gives access to the list and the name to reselect.
   */
  final ConnectTask connectTask;

  SelectionUpdateTask(ConnectTask connectTask, Repository repository) {
    this.connectTask = connectTask;
    this.repository = repository;
  }

  /**
   * Runs on the Swing thread after a successful connection; it replaces the rows, then restores
   * the selection.
   */
  @Override
  protected void execute() {

    // first set the projects on the model...
    connectTask.owner.model.loadRepository(repository);

    // An empty repository leaves nothing selected, because row 0 would not exist.
    if (repository.count() > 0) {

      // now try to select the same project we had before...
      int index = 0;

      if (connectTask.displayName != null) {

        SnapshotSeries depot = repository.findProject(connectTask.displayName);
        if (depot != null) {
          index = repository.indexOfProject(depot);
        }

      }

      connectTask.owner.getSelectionModel().setSelectionInterval(index, index);
      TableUtils.scrollToRow(connectTask.owner, index);

    }
  }

}
