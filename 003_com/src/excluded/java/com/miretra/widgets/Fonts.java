/*
 * Plain, bold, italic and bold-italic variants of the default Swing label font, built once when
 * the class loads.
 */
package com.miretra.widgets;

import java.awt.Font;

import javax.swing.JLabel;

public class Fonts {

  public static final Font DEFAULT_FONT = new JLabel().getFont();
  public static final Font BOLD_FONT = DEFAULT_FONT.deriveFont(Font.BOLD);
  public static final Font ITALIC_FONT = DEFAULT_FONT.deriveFont(Font.ITALIC);
  public static final Font BOLD_ITALIC_FONT = DEFAULT_FONT.deriveFont(Font.BOLD | Font.ITALIC);

}
