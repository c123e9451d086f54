/*
 * Re-runs the panel's validity check on every chooser property change, so a new selection or
 * directory updates the wizard buttons through checkValidity().
 */
package com.miretra.widgets.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class AsyncChooserPropertyListener implements PropertyChangeListener {


  final AsyncFileChooserPanel panel;


  AsyncChooserPropertyListener(AsyncFileChooserPanel panel) {
    this.panel = panel;
  }


  @Override
  public void propertyChange(PropertyChangeEvent evt) {

    panel.checkValidity();

  }


}
