package com.miretra.widgets;

import com.miretra.logging.HeadwayLogger;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.text.html.HTMLEditorKit;

public abstract class HtmlEditorKits {

	public static HTMLEditorKit defaultEditorKit() {
		return createEditorKit(new JLabel().getFont(), Color.BLACK);
	} // end defaultEditorKit
	
	/**
	 * Builds a kit with one body rule carrying the font's family, point size, bold and italic, and
	 * the colour. HTML shown with the kit then matches the given font.
	 */
	public static HTMLEditorKit createEditorKit(Font font, Color color) {

		// create a stylesheet to apply specified font and color
		StringBuffer ruleBuffer = null;
		HTMLEditorKit result = null;

		// build the stylesheet

		// sets the font for whole editor
		ruleBuffer = new StringBuffer("body { ");
		ruleBuffer.append("font-family: ");
		ruleBuffer.append(font.getFamily());
		ruleBuffer.append(";");

		// sets the font size for whole editor
		ruleBuffer.append(" font-size: ");
		ruleBuffer.append(font.getSize());
		ruleBuffer.append("pt");

		// check font styles
		if (font.isBold()) ruleBuffer.append("; font-weight: 700");
		if (font.isItalic()) ruleBuffer.append("; font-style: italic");

		// set the font color for whole editor
		ruleBuffer.append("; color: #");
		// Each channel is padded to two hex digits. Color(10, 200, 255) gives #0ac8ff.
		if (color.getRed() < 16) ruleBuffer.append('0');
		ruleBuffer.append(Integer.toHexString(color.getRed()));
 		if (color.getGreen() < 16) ruleBuffer.append('0');
		ruleBuffer.append(Integer.toHexString(color.getGreen()));
		if (color.getBlue() < 16) ruleBuffer.append('0');
		ruleBuffer.append(Integer.toHexString(color.getBlue()));

		// close the stylesheet definition
		ruleBuffer.append(" }");

		// create the editor kit
		result = new HTMLEditorKit();
		
		// apply the stylesheet
		result.getStyleSheet().addRule(ruleBuffer.toString());

		HeadwayLogger.info(ruleBuffer);

		return result;

	}


}
