/*
 * Re-checks the panel's settings on every chooser property change, so a new selection or directory
 * can flip its validity and the wizard buttons.
 */
package com.miretra.widgets.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FileChooserPropertyListener implements PropertyChangeListener {


  final FileChooserPanel panel;


  FileChooserPropertyListener(FileChooserPanel panel) {
    this.panel = panel;
  }


  @Override
  public void propertyChange(PropertyChangeEvent evt) {

    panel.checkValidity();

  }
}
