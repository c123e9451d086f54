/*
 * Prompts on the event thread for a web repository URL. When the user enters a parsable URL rather
 * than cancelling, it registers the URL with the panel, which records it in recents and rebuilds
 * its combo box.
 */
package com.miretra.seaview.repositories;

import com.miretra.seaview.RepositoryLocation;
import com.miretra.util.cancel.CancellableThread;

import java.net.URL;

class AddRemoteTask extends CancellableThread {

  final AddRemoteListener listener3;

  AddRemoteTask(AddRemoteListener listener3) {
    this.listener3 = listener3;
  }

  @Override
  protected void execute() {

    // prompt user for url
    URL url = RepositoryChooserPanel.promptForUrl(listener3.panel.context, null);

    if (url != null) {

      listener3.panel.addRepository(new RepositoryLocation(url));

    }
  }
}
