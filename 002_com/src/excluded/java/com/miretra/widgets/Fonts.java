/*
 * Builds shared bold, italic, bold-italic and strikethrough variants of the default label font
 * once, when the class is first initialized.
 */
package com.miretra.widgets;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.JLabel;

public class Fonts {
	
	public static final Font baseFont = new JLabel().getFont();

	public static final Font boldFont = baseFont.deriveFont(Font.BOLD);
	
	public static final Font italicFont = baseFont.deriveFont(Font.ITALIC);
	
	public static final Font boldItalicFont = baseFont.deriveFont(Font.BOLD|Font.ITALIC);
	
	public static final Font strikethroughFont;
	 
	
	static {
		Font italic = baseFont.deriveFont(Font.ITALIC); // get a Strikethrough font by deriving it from italic font
        Map attributeMap = italic.getAttributes();
        // Strikethrough is a text attribute rather than a style flag, so it goes into the
        // attribute map that builds the font.
        attributeMap.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
         
        strikethroughFont = new Font(attributeMap);
	}

}
