/*
 * Runs on the event thread after an "Add local" click. It shows the listener's picker through
 * RepositoryChooserPanel.chooseDirectory, and if a repository directory comes back it registers it
 * with the panel as a file URL location. Cancelling the dialog adds nothing.
 */
package com.miretra.seaview.repositories;

import com.miretra.seaview.RepositoryLocation;
import com.miretra.util.cancel.CancellableThread;

import java.io.File;
import java.net.MalformedURLException;

class AddLocalTask extends CancellableThread {

  final AddLocalListener listener2;

  AddLocalTask(AddLocalListener listener2) {
    this.listener2 = listener2;
  }

  @Override
  protected void execute() {

    File selected = RepositoryChooserPanel.chooseDirectory(listener2.panel.context, listener2.panel, listener2.dialog.getChooser(),
        null);

    if (selected != null) {

      try {
        // A malformed URL built from the file's URI is rethrown as a RuntimeException rather than
        // swallowed.
        listener2.panel.addRepository(new RepositoryLocation(selected.toURI().toURL()));
      }
      catch (MalformedURLException ex) {

        throw new RuntimeException(ex);

      }
    }

  }
}
