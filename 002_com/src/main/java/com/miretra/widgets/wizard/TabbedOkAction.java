/*
 * OK action that applies the dialog value to the panels and closes the dialog only if every apply
 * succeeds.
 */
package com.miretra.widgets.wizard;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TabbedOkAction extends AbstractAction {

 final TabbedDialog dialog;

 TabbedOkAction(TabbedDialog dialog) {
   super("OK");
   this.dialog = dialog;
 }
 
 @Override
 public void actionPerformed(ActionEvent e) {
   boolean valid = true;
   
   // With autoFinish, only the current panel applies. Otherwise panels apply in tab order until
   // one returns false. Example: if the second of three fails, the third is skipped and the dialog
   // stays open.
   if (dialog.autoFinish)
     valid = dialog.getCurrentPanel().apply(dialog.value);
   else
     for (int i = 0; i < dialog.getPanelCount() && valid; i++)
       valid = dialog.getPanel(i).apply(dialog.value);
   
   
   if (valid) {
     dialog.dismiss(false);
   }
   
 }
 
}
