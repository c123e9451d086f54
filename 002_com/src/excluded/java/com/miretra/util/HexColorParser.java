/*
 * Color.decode accepts "#", "0x" or plain integer text; anything else throws.
 */
package com.miretra.util;

import java.awt.Color;

class HexColorParser extends ColorParser {

	@Override
	public Color tryParse(String colorText) {
		return Color.decode(colorText);
	}
	
}
