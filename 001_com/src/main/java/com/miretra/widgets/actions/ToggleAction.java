package com.miretra.widgets.actions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * The handler of an action that turns something on and off. Each performance flips the state,
 * shows it on the buttons registered for it and passes it to onToggle.
 */
public abstract class ToggleAction extends ActionAdapter {

  private final List<AbstractButton> buttons = new ArrayList<AbstractButton>();

  /**
   * Starts off, so buttons registered first show as deselected.
   */
  private boolean selected = false;

  /**
   * Called after each change of state made by performing the action
   */
  public abstract void onToggle(Action action, boolean selected);

  @Override
  public void performAction(Action action) {
    // The state flips before onToggle runs, so onToggle sees the new state.
    setSelected(!selected);
    onToggle(action, selected);
  }

  /**
   * Lets the button show this handler's state
   */
  public void registerButton(AbstractButton button) {
    buttons.add(button);
    // A button registered later starts with the current state.
    button.setSelected(selected);
  }

  public boolean isSelected() {
    return selected;
  }

  public boolean isSelected2() {
    return isSelected();
  }

  /**
   * Sets the state and shows it on the registered buttons, without calling onToggle
   */
  public void setSelected(boolean selected) {
    // Buttons are updated even when the state does not change.
    this.selected = selected;
    for (AbstractButton button : buttons) {
      button.setSelected(selected);
    }
  }

  @Override
  public Object getValue() {
    // The state boxed, true while it is on.
    return Boolean.valueOf(selected);
  }
}
