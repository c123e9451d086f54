/*
 * Cancel button action that calls dismiss(true), which clears the dialog's value, marks it
 * cancelled and hides it.
 */
package com.miretra.widgets.wizard;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TabbedCancelAction extends AbstractAction {
  
 final TabbedDialog dialog;
 
 TabbedCancelAction(TabbedDialog dialog) {
   super("Cancel");
   this.dialog = dialog;
 }

 @Override
 public void actionPerformed(ActionEvent e) {
   dialog.dismiss(true);
 }
 
}
