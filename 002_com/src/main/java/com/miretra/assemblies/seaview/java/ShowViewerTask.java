/*
 * Disables the pack's command-line viewer control, creates the source viewer dialog on first use
 * and reuses it afterwards, then shows it.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.util.cancel.CancellableThread;

class ShowViewerTask extends CancellableThread {
  
  final SourceViewerAction owner;

  ShowViewerTask(SourceViewerAction owner) { this.owner = owner; }

  @Override
  public void execute() {
    owner.pack.commandLineViewer.setEnabled(false);

    if (owner.viewer == null) {
      owner.viewer = new SourceViewerDialog(owner.pack.getController());
    }
    owner.viewer.setVisible(true);
  }

}
