package com.miretra.widgets.wizard;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Implements a panel that asks the user to chose between one of two
 * options.  Each option has a label and a
 * description.  A footnote displays at the bottom of the page. Subclasses
 * should implement checkSettings for any further validation.
 */
public abstract class ChoicePanel extends WizardPanel implements
    ActionListener {


  /**
   * Fixed at two options; the loops and index choices below assume exactly this length.
   */
  private final JRadioButton[] options = new JRadioButton[2];


  protected Box box;


  /**
   * Constructs the choice panel.
   * 
   * @param title1
   *          the first option
   * @param description1
   *          the first description
   * @param title2
   *          the second option
   * @param description2
   *          the second description
   * @param footnote
   *          the footnote at the bottom of the page
   */

  public ChoicePanel(String title1, String description1, String title2,
      String description2, String footnote) {

    // Starts valid because the first option is selected before any check runs.
    super(true);

    setLayout(new BorderLayout());

    // Built first so the loop below can group, space and listen to both.
    options[0] = new OptionButton(title1, description1);
    options[1] = new OptionButton(title2, description2);

    ButtonGroup group = new ButtonGroup();

    this.box = Box.createVerticalBox();

    for (int i = 0; i < 2; i++) {

      group.add(options[i]);

      // The gap goes only between the two options, never above the first.
      if (i == 1) box.add(Box.createVerticalStrut(10));

      box.add(options[i]);

      options[i].addActionListener(this);

    }

    // A ButtonGroup allows no selection, so one option is forced on to keep isFirstSelected
    // meaningful.
    options[0].setSelected(true);

    add(box, BorderLayout.NORTH);

    if (footnote != null) add(new JLabel(footnote), BorderLayout.SOUTH);

    // Run after the selection so subclasses' checkSettings sees a chosen option.
    checkValidity();

  }


  public boolean isFirstSelected() {

    return options[0].isSelected();

  }


  /**
   * Revalidates only on a real change, avoiding needless listener events.
   */
  public void selectOption(boolean first) {

    if (first != isFirstSelected()) {

      options[first ? 0 : 1].setSelected(true);
      checkValidity();

    }

  }


  /**
   * Overridden to return null.
   */

  @Override
  public String checkSettings() {
    return null;
  }


  /**
   * Every radio click rechecks validity so the wizard buttons track the choice.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    checkValidity();
  }


}
