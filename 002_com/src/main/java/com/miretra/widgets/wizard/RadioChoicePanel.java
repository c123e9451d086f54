/*
 * Settings page offering two mutually exclusive HTML radio choices stacked vertically, with an
 * optional footer label. Every user click, the initial state and every programmatic change of
 * choice call dataChanged(). getError() returns null, so the page never reports an error.
 */
package com.miretra.widgets.wizard;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public abstract class RadioChoicePanel extends SettingsPanel implements ActionListener {

  private final JRadioButton[] radioButtons = new JRadioButton[2];
  protected Box box;

  public RadioChoicePanel(String choice1, String desc1, String choice2, String desc2, String footer) {
    super(true);
    setLayout(new BorderLayout());

    radioButtons[0] = new HtmlRadioButton(choice1, desc1);
    radioButtons[1] = new HtmlRadioButton(choice2, desc2);
    ButtonGroup bg = new ButtonGroup();

    // lay them out one under the other
    box = Box.createVerticalBox();

    for (int i = 0; i < radioButtons.length; i++) {
      bg.add(radioButtons[i]);
      // Inserts a 10 px gap only before the second button.
      if (i == 1)
        box.add(Box.createVerticalStrut(10));

      box.add(radioButtons[i]);
      radioButtons[i].addActionListener(this);
    }

    // The first choice starts selected, before the initial dataChanged() below.
    radioButtons[0].setSelected(true);
    add(box, BorderLayout.NORTH); // no mass expansion if content is small

    if (footer != null) {
      add(new JLabel(footer), BorderLayout.SOUTH);
    }

    dataChanged();
  }

  public boolean isFirstSelected() {
    return radioButtons[0].isSelected();
  }

  /**
   * Does nothing when the choice is already as requested. setSelected() on a button fires no
   * ActionEvent, so dataChanged() must be called here directly.
   */
  public void setFirstSelected(boolean selected) {
    if (selected != isFirstSelected()) {
      // The ButtonGroup clears the other button once this one is selected.
      radioButtons[selected ? 0 : 1].setSelected(true);
      dataChanged();
    }
  }

  @Override
  public String getError() {
    return null;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    dataChanged();
  }

}
