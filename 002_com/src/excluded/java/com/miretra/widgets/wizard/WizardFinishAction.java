/*
 * Finish action that hides the dialog once the current page validates the data. It leaves the
 * cancelled flag unchanged.
 */
package com.miretra.widgets.wizard;

import java.awt.event.ActionEvent;

class WizardFinishAction extends WizardButtonAction {

 final WizardDialog dialog;
 
 WizardFinishAction(WizardDialog dialog) {
   super(dialog, "Finish");
   this.dialog = dialog;
 }

 @Override
 public void actionPerformed(ActionEvent evt) {
   if (dialog.isCurrentValid())
     dialog.setVisible(false);
 }
 
}
