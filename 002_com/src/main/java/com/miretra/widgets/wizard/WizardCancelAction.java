/*
 * Cancel button action; it marks the wizard cancelled and hides it, as closing its window does.
 */
package com.miretra.widgets.wizard;

import java.awt.event.ActionEvent;

class WizardCancelAction extends WizardButtonAction {

 final WizardDialog dialog;

 WizardCancelAction(WizardDialog dialog) {
   super(dialog, "Cancel");
   this.dialog = dialog;
 }

 @Override
 public void actionPerformed(ActionEvent e) {
   dialog.setCancelled(true);
   dialog.setVisible(false);
 }
 
}
