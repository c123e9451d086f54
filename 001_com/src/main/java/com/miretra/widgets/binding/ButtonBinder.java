package com.miretra.widgets.binding;

import java.awt.Cursor;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * Binds buttons to a window's busy state: while the window is busy it shows the wait cursor and
 * its bound buttons are disabled; afterwards each button gets back the state it had.
 */
public class ButtonBinder {

  private final Window window;

  private final List<AbstractButton> buttons = new ArrayList<AbstractButton>();

  /**
   * This list runs parallel to buttons: entry i is the saved state of button i.
   */
  private final List<Boolean> enabledBefore = new ArrayList<Boolean>();

  private boolean busy = false;

  public ButtonBinder(Window window) {
    this.window = window;
  }

  public void addButton(AbstractButton button) {
    buttons.add(button);
    // A button added while busy is disabled now and gets back the state it had when it was added.
    enabledBefore.add(Boolean.valueOf(button.isEnabled()));
    if (busy)
      button.setEnabled(false);
  }

  public boolean isBusy() {
    return busy;
  }

  public void setBusy(boolean busy) {
    // A repeated call does nothing, so a second setBusy(true) cannot save the disabled state over
    // the real one.
    if (this.busy == busy)
      return;
    this.busy = busy;
    for (int i = 0; i < buttons.size(); i++) {
      AbstractButton button = buttons.get(i);
      if (busy) {
        enabledBefore.set(i, Boolean.valueOf(button.isEnabled()));
        button.setEnabled(false);
      } else {
        button.setEnabled(enabledBefore.get(i).booleanValue());
      }
    }
    if (window != null)
      window.setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
  }
}
