/*
 * Keeps toggle buttons bound to one selected flag. A user toggle arrives through performEvent: the
 * source button's new state is copied to every registered button, and then the subclass's onToggle
 * is called. perform without an event is refused. applySelection sets the state from code and
 * calls onToggle only when asked to.
 */
package com.miretra.widgets.actions;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * Can be used to group togglable items together.
 * 
 */
public abstract class ToggleActionGroup extends BaseAction {

  private final Set buttons = new HashSet();

  private boolean selected = false;

  public void addButton(AbstractButton b) {
    buttons.add(b);
  }

  public void removeButton(AbstractButton b) {
    buttons.remove(b);
  }

  @Override
  public final void perform(Action action) {
    throw new UnsupportedOperationException(
        "Execution of Action without ActionEvent is not supported for Toggle actions!");
  }

  @Override
  public final void performEvent(Action action, ActionEvent evt) {

    // The event source must be an AbstractButton; its state after the click becomes the group
    // state.
    selected = ((AbstractButton) evt.getSource()).isSelected();

    for (Iterator i = buttons.iterator(); i.hasNext();) {
      ((AbstractButton) i.next()).setSelected(selected);
    }

    onToggle(action, selected);
  }

  public boolean isSelected2() {
    return selected;
  }

  public void setSelected(boolean sel) {
    applySelection(sel, true);
  }

  public void applySelection(boolean sel, boolean setActionSelected) {
    this.selected = sel;

    Action action = null;

    for (Iterator i = buttons.iterator(); i.hasNext();) {
      AbstractButton b = (AbstractButton) i.next();
      b.setSelected(sel);

      // onToggle receives the action of the first button the HashSet yields, or null when no
      // buttons are registered.
      if (action == null) {
        action = b.getAction();
      }
    }

    if (setActionSelected) {
      onToggle(action, sel);
    }
  }

  public abstract void onToggle(Action action, boolean selected);

}
