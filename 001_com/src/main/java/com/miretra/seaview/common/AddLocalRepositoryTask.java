/*
 * Runs the local-repository picker for an AddLocalRepositoryAction, using the owning panel's
 * environment and the action's picker, and gives the chosen directory, as a file URL, to the panel
 * to prioritize.
 */
package com.miretra.seaview.common;

import com.miretra.seaview.RepositoryProxy;
import com.miretra.util.thread.CancellableThread;

import java.io.File;
import java.net.MalformedURLException;

class AddLocalRepositoryTask extends CancellableThread {

  final AddLocalRepositoryAction owner;

  AddLocalRepositoryTask(AddLocalRepositoryAction owner) {
    this.owner = owner;
  }

  @Override
  protected void execute() {

    File selection = RepositoryPanel.chooseLocalRepository(owner.owner.environment, owner.owner,
        owner.dialog.createChooser(), null);

    // Null means the user cancelled, so nothing is registered.
    if (selection != null) {
      try {
        owner.owner.prioritizeRepository(new RepositoryProxy(selection.toURI().toURL()));
      } catch (MalformedURLException x) {
        throw new RuntimeException(x);
      }
    }

  }

}
