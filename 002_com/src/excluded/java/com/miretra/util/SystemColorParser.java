/*
 * Reads the color from the system property named by the text; null if absent.
 */
package com.miretra.util;

import java.awt.Color;

class SystemColorParser extends ColorParser {

	@Override
	public Color tryParse(String colorText) {
		return Color.getColor(colorText);
	}
	
}
