/*
 * A wizard page holding a list of radio options, each keyed by its action command. Subclasses call
 * addOption for every option and then layoutButtons or layoutDefault. That groups the buttons,
 * stacks them top to bottom and selects the first. Selection can then be read or set by key or by
 * index.
 */
package com.miretra.widgets.panel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public abstract class RadioGroupPanel extends ValidatedPanel {
  private final List radioButtons;

  /**
   * Space passed to addRow for each option row; it must be set before layoutButtons runs to take
   * effect.
   */
  protected int gap = 10;

  public RadioGroupPanel() {
    super(true);
    radioButtons = new ArrayList();
  }

  protected void layoutDefault() {
    layoutButtons(null);
  }

  protected void layoutButtons(Component customBottom) {
    Box box = Box.createVerticalBox();
    ButtonGroup bg = new ButtonGroup();

    // The ButtonGroup exists only inside this method, but its buttons keep their link to it, so
    // selection stays exclusive.
    for (int i = 0; i < radioButtons.size(); i++) {
      JRadioButton rb = getButton(i);
      bg.add(rb);
      addRow(box, new Object[] { rb, null }, gap);
    }

    setLayout(new BorderLayout());
    add(box, BorderLayout.NORTH);
    if (customBottom != null)
      add(customBottom, BorderLayout.SOUTH);

    // Needs at least one option first; with none, get(0) throws IndexOutOfBoundsException.
    getButton(0).setSelected(true);
  }

  protected void addOption(String key, String title, String descr) {
    StringBuffer sb = new StringBuffer("<html>");

    // For example, title "Fast" with description "Skips checks" gives "<html><b>Fast</b><br>Skips
    // checks".
    sb.append("<b>").append(title).append("</b><br>").append(descr);
    JRadioButton rb = new JRadioButton(sb.toString());
    // The key is stored as the action command, which the key-based lookups below compare against.
    rb.setActionCommand(key);
    rb.setVerticalTextPosition(SwingConstants.TOP);
    rb.setFocusPainted(false);
    rb.setSelected(false);

    radioButtons.add(rb);
  }

  public int getOptionCount() {
    return radioButtons.size();
  }

  public JRadioButton getButton(int index) {
    return (JRadioButton) radioButtons.get(index);
  }

  public void selectByKey(String key) {
    // Selects the first button whose key matches. If no key matches, it prints a warning and
    // leaves the selection unchanged.
    for (int i = 0; i < getOptionCount(); i++)
      if (getButton(i).getActionCommand().equals(key)) {
        getButton(i).setSelected(true);
        return;
      }

    System.err.println("[WARNING] Unknown radio key " + key);
  }

  public void selectIndex(int i) {
    getButton(i).setSelected(true);
  }

  public String getSelectedKey() {
    for (int i = 0; i < getOptionCount(); i++)
      if (getButton(i).isSelected())
        return getButton(i).getActionCommand();

    // Returns null when no button is selected, for example before layoutButtons has run.
    return null;
  }

  public int getSelectedIndex() {
    for (int i = 0; i < getOptionCount(); i++)
      if (getButton(i).isSelected())
        return i;

    // Returns -1 when nothing is selected.
    return -1;
  }
}
