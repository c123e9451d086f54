package com.miretra.seaview.repositories;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryLocation;
import com.miretra.util.cancel.CancellableThread;
import com.miretra.widgets.EdtUtils;

/**
 * Thread to connect to a repository and resolve its contents as a model for the repository list. 
 */
class ConnectTask extends CancellableThread {

  /**
   * Reached from the EDT tasks to update this list's model and selection.
   */
  final RepositoryList owner;
  final RepositoryLocation repository;
  /**
   * Project name to reselect after connecting; may be null.
   */
  final String displayName;
  
  ConnectTask(RepositoryList owner, RepositoryLocation repository, String displayName) {
    this.owner = owner;
    this.repository = repository;
    this.displayName = displayName;
  }

  @Override
  protected void execute() {

    try {

      // The blocking connection work, done off the Swing thread.
      Repository r = repository.toRepository(owner.context.project);

      // A superseded task stops here, so it neither fills the table nor sets the repository.
      if (isCancelled()) {
        return;
      }

      // update the selection on the Swing thread
      EdtUtils.runOnEdt(new SelectionUpdateTask(this, r));

      owner.repository = r;

    } catch (Exception ex) {

      // A superseded task neither reports the failure nor clears the repository.
      if (isCancelled()) {
        return;
      }

      // failed to connect....
      EdtUtils.runOnEdt(new ConnectFailedTask(this));

      // Clears the repository so no stale one from an earlier connection remains.
      owner.repository = null;
      
      HeadwayLogger.warning(ex.getMessage());

    }

  }
}
