/*
 * Swing action named "Exit" that ends the whole JVM with status zero when performed; putValue and
 * setEnabled do nothing, so it always reports enabled.
 */
package com.miretra.tools.build;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

public class ExitAction implements Action {

  public void actionPerformed(ActionEvent e) {
    System.exit(0);
  }

  public Object getValue(String key) {
    if (key.equalsIgnoreCase(Action.NAME)) {
      return "Exit";
    }
    return null;
  }

  public void putValue(String key, Object value) {
  }

  public void setEnabled(boolean b) {
  }

  public boolean isEnabled() {
    return true;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
  }
}
