/*
 * Static fonts derived once, when the class loads, from a new Swing label's font: bold, italic,
 * bold-italic and a struck-through variant.
 */
package com.miretra.widgets;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.JLabel;

/**
 * Constants for commonly used fonts.
 */
public class Fonts {
	/**
	 * The default font used by Swing labels.
	 */
	public final static Font defaultFont = new JLabel().getFont();

	public final static Font boldFont = defaultFont.deriveFont(Font.BOLD);

	public final static Font italicFont = defaultFont.deriveFont(Font.ITALIC);

	public final static Font boldItalicFont = defaultFont.deriveFont(Font.BOLD | Font.ITALIC);

	public final static Font strikethroughFont;
	static {
		// The strikethrough font is also italic, because it starts from the italic variant before
		// the attribute is added.
		Font font = defaultFont.deriveFont(Font.ITALIC);
		Map map = font.getAttributes();
		map.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		strikethroughFont = new Font(map);
	}
}
