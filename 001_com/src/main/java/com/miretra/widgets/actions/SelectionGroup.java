package com.miretra.widgets.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * A group of buttons of which one at a time is selected, each standing for a value. Selecting a
 * button, by a click or by valueSelected, deselects the others and tells the listener the value.
 */
public class SelectionGroup {

  private final List<AbstractButton> buttons = new ArrayList<AbstractButton>();

  private final List<Object> values = new ArrayList<Object>();

  private final SelectionListener listener;

  /** The group whose selection this one mirrors, or null */
  private final SelectionGroup source;

  /**
   * Null until the first selection.
   */
  private Object selectedValue = null;

  public SelectionGroup(SelectionListener listener) {
    this.listener = listener;
    this.source = null;
  }

  /**
   * A group that tells the listener of the source group and can take over its selection
   */
  public SelectionGroup(SelectionGroup source) {
    // Shares the source's listener, so each selection is reported once, by this group.
    this.listener = source.listener;
    this.source = source;
  }

  public void addButton(final AbstractButton button, final Object value) {
    // Buttons and values stay in step by index: getButton(i) and getValue(i) are one pair.
    buttons.add(button);
    values.add(value);
    // A command action of the button takes the group as its handler (it would else fall to the
    // factory's default handler); any other button is listened to.
    if (button.getAction() instanceof CommandAction)
      ((CommandAction) button.getAction()).setHandler(new ActionAdapter() {
        public void performAction(javax.swing.Action action) {
          // The value is captured for each button, so every handler selects its own value.
          valueSelected(value);
        }
      });
    else
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Reached on every click, including a click on a button that is already selected.
        valueSelected(value);
      }
    });
  }

  public void add(AbstractButton button, Object value) {
    addButton(button, value);
  }

  public int size() {
    return buttons.size();
  }

  public int getCount() {
    return size();
  }

  public AbstractButton getButton(int i) {
    return buttons.get(i);
  }

  public Object getValue(int i) {
    return values.get(i);
  }

  public Object getKey(int i) {
    return getValue(i);
  }

  /**
   * @return the index of the value, or -1
   */
  public int findEntry(Object value) {
    // Compares with equals; a null value finds the first entry added with null.
    return values.indexOf(value);
  }

  public Object getSelectedValue() {
    return selectedValue;
  }

  /**
   * Selects the button of the value, deselects the others, and tells the listener
   */
  public void valueSelected(Object value) {
    // Shows the selection here first, then in the source, then tells the listener once.
    showSelection(value);
    // The source only shows the selection; its listener is the same one and is not told twice.
    if (source != null)
      source.showSelection(value);
    if (listener != null)
      listener.itemSelected(value);
  }

  public void select(Object value) {
    valueSelected(value);
  }

  /**
   * Shows the selection of the source group, without telling the listener
   */
  public void syncSelection() {
    // A group without a source keeps its selection as it is.
    if (source != null)
      showSelection(source.getSelectedValue());
  }

  private void showSelection(Object value) {
    selectedValue = value;
    for (int i = 0; i < buttons.size(); i++) {
      Object v = values.get(i);
      // Null-safe equality. Equal values select each of their buttons, and a value that no button
      // has deselects them all.
      buttons.get(i).setSelected(v == null ? value == null : v.equals(value));
    }
  }
}
