/*
 * Builds an HTMLEditorKit whose style sheet gives body text the given font family, point size,
 * weight, style and colour, so HTML shown with it can match a Swing label.
 */
package com.miretra.widgets;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.text.html.HTMLEditorKit;

public abstract class HtmlStyles {

  public static HTMLEditorKit createDefaultKit()
  {
    JLabel defLabel = new JLabel();
    return createKit(defLabel.getFont(), Color.BLACK);
  }

  public static HTMLEditorKit createKit(Font font, Color color)
  {

    Object oB = null;

    StringBuffer style = new StringBuffer();
    style.append("body { font-family: ");
    style.append(font.getFamily());
    style.append(";");
    style.append(" font-size: ");
    style.append(font.getSize());
    style.append("pt");

    // 700 is the CSS bold weight.
    if (font.isBold()) style.append("; font-weight: 700");
    if (font.isItalic()) style.append("; font-style: italic");

    style.append("; color: #");
    // Each channel is written as two hex digits, with a leading zero below 16; red 10, green 200,
    // blue 255 becomes #0ac8ff.
    if (color.getRed() < 16) style.append('0');
    style.append(Integer.toHexString(color.getRed()));
    if (color.getGreen() < 16) style.append('0');
    style.append(Integer.toHexString(color.getGreen()));
    if (color.getBlue() < 16) style.append('0');
    style.append(Integer.toHexString(color.getBlue()));

    style.append(" }");

    HTMLEditorKit kit = new HTMLEditorKit();
    kit.getStyleSheet().addRule(style.toString());
    System.out.println(style);

    return kit;

  }

}
