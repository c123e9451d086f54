/*
 * Next action that validates the current page, records it in history and shows the page the dialog
 * picks as next.
 */
package com.miretra.widgets.wizard;

import java.awt.event.ActionEvent;

class WizardNextAction extends WizardButtonAction {

 final WizardDialog dialog;
 
 WizardNextAction(WizardDialog dialog) {
   super(dialog, "Next >");
   this.dialog = dialog;
 }

 @Override
 public void actionPerformed(ActionEvent evt) {
   if (dialog.isCurrentValid()) {
     if (dialog.currentPanel != null)
       dialog.history.push(dialog.currentPanel);

     // getNextPanel() is called before showPanel(), so it still sees the old page as current when
     // it works out what follows.
     WizardPage next = dialog.getNextPanel();
     if (next == null)
       throw new IllegalStateException("State error: next panel is null");

     dialog.showPanel(next);
   }
 }
 
}
