/*
 * Keeps a ChooserBinder's approve button in step with the shared chooser while an open dialog
 * runs. A selection change enables the button only when a file is selected, and text typed in the
 * name field also counts. The binder's approveButton is read on each event, so nothing happens
 * while it is null or the dialog is not an open dialog.
 */
package com.miretra.widgets.application;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFileChooser;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Enables the approve button of an open dialog when a file is selected or a name is typed,
 * and disables it when the selection is cleared.
 */

class SelectedFileChangeListener implements PropertyChangeListener, DocumentListener {

  final JFileChooser chooser;
  final ChooserBinder picker;

  SelectedFileChangeListener(final ChooserBinder picker, final JFileChooser chooser) {
    this.picker = picker;
    this.chooser = chooser;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {


    if (picker.approveButton != null) {

      if(chooser.getDialogType()==JFileChooser.OPEN_DIALOG)
      {
        if (chooser.getSelectedFile() != null) {
          picker.approveButton.setEnabled(true);
        } else {
          picker.approveButton.setEnabled(false);
        }
      }
    }
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    typed(e);
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    typed(e);
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    typed(e);
  }

  private void typed(DocumentEvent e) {
    if (picker.approveButton != null && chooser.getDialogType() == JFileChooser.OPEN_DIALOG)
      picker.approveButton.setEnabled(chooser.getSelectedFile() != null || e.getDocument().getLength() > 0);
  }
}
