/*
 * Each change of the selected tab calls refreshCurrent(), which calls onShow() on the newly shown
 * panel and updates the OK button.
 */
package com.miretra.widgets.wizard;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {

 final TabbedDialog dialog;

 TabChangeListener(TabbedDialog d) {
   dialog = d;
 }

 @Override
 public void stateChanged(ChangeEvent e) {
   dialog.refreshCurrent();
 }
 
}
