package com.miretra.widgets.wizard;

import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Radio button with a two-line HTML label (title and description) that
 * overrides hasFocus() to always return false.
 */

public class OptionButton extends JRadioButton {


  /**
   * Title and description are joined with a line break into one HTML label.
   */
  public OptionButton(String title, String description) {

    super("<html>" + title + "<br>" + description);

    setVerticalTextPosition(SwingConstants.TOP);

  }


  /**
   * Always reporting no focus suppresses the focus painting on these buttons.
   */
  @Override
  public boolean hasFocus() {

    return false;

  }


}
