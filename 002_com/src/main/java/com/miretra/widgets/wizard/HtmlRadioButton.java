/*
 * Radio button whose HTML label shows two lines with the text aligned to the top; it always
 * reports that it has no focus.
 */
package com.miretra.widgets.wizard;

import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class HtmlRadioButton extends JRadioButton {

  public HtmlRadioButton(String line1, String line2) {
    super("<html>" + line1 + "<br>" + line2);
    setVerticalTextPosition(SwingConstants.TOP);
  }

  @Override
  public boolean hasFocus() {
    return false;
  }

}
