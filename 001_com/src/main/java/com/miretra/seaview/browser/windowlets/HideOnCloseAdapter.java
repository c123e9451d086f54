/*
 * Window listener attached to the About dialog that sets the dialog invisible once a windowClosed
 * event arrives for it.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

class HideOnCloseAdapter extends WindowAdapter {

   final JDialog dialog;
   final AboutDialogTask owner;

   HideOnCloseAdapter(AboutDialogTask aboutDialogTask, JDialog aboutdialog) {
      super();

      this.owner = aboutDialogTask;
      this.dialog = aboutdialog;
   }

   public void windowClosed(WindowEvent we) {
      this.dialog.setVisible(false);
   }

}
