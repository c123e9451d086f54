/*
 * Reads the text as a decimal RGB integer; non-numbers throw.
 */
package com.miretra.util;

import java.awt.Color;

class DecimalColorParser extends ColorParser {
	@Override
	public Color tryParse(String colorText) {
		return new Color(Integer.parseInt(colorText));
	}
}
