/*
 * Window-close handler installed by BaseWizardDialog: logs the cancel, marks the dialog cancelled,
 * then disposes it rather than only hiding it.
 */
package com.miretra.widgets.wizard;

import com.miretra.logging.HeadwayLogger;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {


  final BaseWizardDialog dialog;


  DialogCloseListener(BaseWizardDialog dialog) {
    this.dialog = dialog;
  }


  @Override
  public void windowClosing(WindowEvent e) {

    HeadwayLogger.info("Cancelled!");

    dialog.setCancelled(true);

    dialog.dispose();

  }


}
