/*
 * Serves as the shared handler for HandlerActions whose buttons are built by an ActionHandler,
 * with each button stored alongside a value. Performing any member action deselects every other
 * button, reselects the source's button if it is a JRadioButton, and then notifies the handler
 * through groupChanged. selectedIndex and selectedValue report the first selected button in
 * insertion order, or -1 and null when none is selected.
 */
package com.miretra.widgets.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JRadioButton;

/**
 * Groups buttons so that only the button of the performed action stays selected.
 * 
 */
public class RadioActionGroup extends BaseAction {

  private final List buttons = new ArrayList();

  private final Map actionValues = new HashMap();

  private final ActionHandler handler;

  private boolean updating = false;

  public RadioActionGroup(ActionHandler handler) {
    // Without a handler no buttons could be created, so a null handler is rejected in the
    // constructor.
    if (handler == null) {
      throw new IllegalStateException("Handler is required!");
    }
    this.handler = handler;
  }

  public void addButton(HandlerAction action, Object value) {
    AbstractButton b = handler.createButton(action);
    buttons.add(b);
    actionValues.put(b, value);

    // Must run after the button is stored, so later perform calls find it.
    action.setHandler(RadioActionGroup.this);
  }

  public int size() {
    return buttons.size();
  }

  public AbstractButton getButton(int i) {
    return (AbstractButton) buttons.get(i);
  }

  public HandlerAction getAction(int i) {
    return (HandlerAction) getButton(i).getAction();
  }

  public Object getValue(int i) {
    return actionValues.get(buttons.get(i));
  }

  public int selectedIndex() {

    for (int i = 0; i < size(); i++) {
      if (getButton(i).isSelected()) {
        return i;
      }
    }

    return -1;
  }

  public Object selectedValue() {
  	for (int i = 0; i < size(); i++) {
      AbstractButton b = getButton(i);
      if (b.isSelected()) {
        return actionValues.get(b);
      }
  	}
  	return null;
  }
  
  public void selectIndex(int ix) {
    // Negative indices, such as -1 from selectedIndex, are ignored. setSelected does not run
    // perform, so the other buttons are not cleared here.
    if (ix >= 0) {
      getButton(ix).setSelected(true);
    }
  }

  @Override
  public void perform(Action source) {

    // The flag makes perform return at once if it is re-entered while the loop is changing button
    // selections.
    if (updating) {
      return;
    }

    updating = true;
    for (int i = 0; i < size(); i++) {

      AbstractButton b = getButton(i);

      if (source != b.getAction()) {
        getButton(i).setSelected(false);
      } else if (b instanceof JRadioButton) {
        getButton(i).setSelected(true);
      }

    }
    updating = false;

    handler.groupChanged(this);
  }

}
