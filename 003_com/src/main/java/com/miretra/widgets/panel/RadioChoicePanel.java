/*
 * A wizard page that offers exactly two radio options in one button group, with the first chosen
 * by default. Clicking either button or calling setFirstSelected re-runs the validity check.
 * getError is always null, so the page is always valid. Subclasses read the choice through
 * isFirstSelected.
 */
package com.miretra.widgets.panel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Simple two-option radiobutton panel.
 */
public abstract class RadioChoicePanel extends ValidatedPanel implements ActionListener {
  private final JRadioButton[] radioButtons = new JRadioButton[2];

  public RadioChoicePanel(String title1, String description1, String title2, String description2,
      String footer) {
    super(true);
    setLayout(new BorderLayout());

    radioButtons[0] = new RadioOption(title1, description1);
    radioButtons[1] = new RadioOption(title2, description2);

    ButtonGroup bg = new ButtonGroup();
    Box bx = Box.createVerticalBox();

    // Both buttons join one ButtonGroup so only one stays selected; a 20-pixel strut goes before
    // the second button only.
    for (int i = 0; i < 2; i++) {
      bg.add(radioButtons[i]);
      if (i == 1)
        bx.add(Box.createVerticalStrut(20));
      bx.add(radioButtons[i]);
      radioButtons[i].addActionListener(this);
    }

    radioButtons[0].setSelected(true);

    add(bx, BorderLayout.NORTH);
    if (footer != null)
      add(new JLabel(footer), BorderLayout.SOUTH);

    // Runs once after the default choice so the page's first validity state matches it.
    refreshValidity();
  }

  public boolean isFirstSelected() {
    return radioButtons[0].isSelected();
  }

  public void setFirstSelected(boolean b) {
    // Skipped when nothing changes, so setting the value that is already selected does not
    // re-check validity.
    if (b != isFirstSelected()) {
      // true selects button 0 and false selects button 1; the group deselects the other one.
      radioButtons[b ? 0 : 1].setSelected(true);
      refreshValidity();
    }
  }

  //	-------------  abstracts -------------------

  public String getError() {
    return null;
  }

  public void onReset() {
  }

  //	-------------  events  -------------------

  public void actionPerformed(ActionEvent e) {
    refreshValidity();
  }

  /**
   * Modified radio options.
   */
  public static class RadioOption extends JRadioButton {
    public RadioOption(String title, String para) {
      // Title and description become one HTML label, with the description as a paragraph under the
      // title.
      super("<html>" + title + "<p>" + para);
      setVerticalTextPosition(SwingConstants.TOP);
    }

    /**
     * Always reports no focus, whatever the real focus state is.
     */
    public boolean hasFocus() {
      return false;
    }
  }
}
