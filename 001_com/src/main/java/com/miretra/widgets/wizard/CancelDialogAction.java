/*
 * Cancel button for the OK/Cancel form of a sequence dialog: hides the dialog marked cancelled, so
 * isCancelled() then reports true.
 */
package com.miretra.widgets.wizard;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cancels the dialog.
 */
class CancelDialogAction extends AbstractAction {


  final SequenceWizardDialog host;


  CancelDialogAction(SequenceWizardDialog host) {

    super("Cancel");

    this.host = host;

  }


  @Override
  public void actionPerformed(ActionEvent e) {

    host.close(true);
    
  }

}
