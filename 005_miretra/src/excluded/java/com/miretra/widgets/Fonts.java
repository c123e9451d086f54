/*
 * Derives shared fonts from the default JLabel font when the class loads: bold, italic and both
 * through style flags, plus a strikethrough variant built from the italic font's attributes, so it
 * is italic too.
 */
package com.miretra.widgets;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.JLabel;

/**
 * <p>
 * Useful static fonts
 * </p>
 */
public class Fonts {

    public static final Font DEFAULT_FONT = new JLabel().getFont();

    public static final Font BOLD_FONT = DEFAULT_FONT.deriveFont(Font.BOLD);

    public static final Font ITALIC_FONT = DEFAULT_FONT.deriveFont(Font.ITALIC);

    public static final Font BOLD_ITALIC_FONT = DEFAULT_FONT.deriveFont(Font.ITALIC + Font.BOLD);

    public static final Font STRIKETHROUGH_FONT;

    static {
        Map attributes = ITALIC_FONT.getAttributes();
        attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        STRIKETHROUGH_FONT = new Font(attributes);
    }

}
