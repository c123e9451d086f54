/*
 * Back button action that pops the last page from the dialog's history stack and shows it again.
 */
package com.miretra.widgets.wizard;

import java.awt.event.ActionEvent;

class WizardBackAction extends WizardButtonAction {

 final WizardDialog dialog;
 
 WizardBackAction(WizardDialog dialog) {
   super(dialog, "< Back");
   this.dialog = dialog;
 }

 @Override
 public void actionPerformed(ActionEvent evt) {
   // The popped page is not pushed back, so going Next again pushes it anew. Back is enabled only
   // while the history is non-empty.
   WizardPage prevPanel = (WizardPage) dialog.history.pop();
   dialog.showPanel(prevPanel);
 }
 
}
