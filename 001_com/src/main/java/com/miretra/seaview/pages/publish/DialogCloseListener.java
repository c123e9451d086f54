/*
 * Handles the publish dialog's close button: while the script is still running it asks for
 * confirmation and keeps the dialog open if refused; otherwise, or once confirmed, it disposes the
 * dialog.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.widgets.application.MessageDialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

  final PublishDialog owner;

  DialogCloseListener(PublishDialog scriptRunner) {
    this.owner = scriptRunner;
  }

  @Override
  public void windowClosing(WindowEvent e) {

    if (owner.running) {

      MessageDialog md = new MessageDialog();
      md.setTitle("Publishing script...");

      if (!md.confirm("Stop publishing?"))
        return;
    }

    owner.dialog.dispose();

  }
}
