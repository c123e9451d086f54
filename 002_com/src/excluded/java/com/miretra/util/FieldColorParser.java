/*
 * Looks up a public static field of Color by exact name, such as "red"; unknown names throw.
 */
package com.miretra.util;

import java.awt.Color;
import java.lang.reflect.Field;

class FieldColorParser extends ColorParser {
	@Override
	public Color tryParse(String colorText) throws IllegalAccessException, NoSuchFieldException {
		Field f = Color.class.getField(colorText);

		return (Color) f.get(null);
	}
}
