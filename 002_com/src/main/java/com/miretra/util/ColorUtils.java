package com.miretra.util;

import java.awt.Color;

/**
 * Colour arithmetic for the renderers.
 */
public class ColorUtils {

	/**
	 * A darker shade: each component reduced by the fraction given, e.g. 0.25 takes a quarter off.
	 */
	public static Color shade(Color c, float fraction) {
		float keep = 1f - fraction;
		// Rounded, then clamped: a fraction above 1 gives black, and a negative one brightens up
		// to 255. Alpha is kept.
		return new Color(clamp(Math.round(c.getRed() * keep)), clamp(Math.round(c.getGreen() * keep)),
				clamp(Math.round(c.getBlue() * keep)), c.getAlpha());
	}

	/**
	 * The colour with the amounts added to its components, each kept within 0 and 255.
	 */
	public static Color offset(Color c, int red, int green, int blue) {
		return new Color(clamp(c.getRed() + red), clamp(c.getGreen() + green), clamp(c.getBlue() + blue),
				c.getAlpha());
	}

	/**
	 * The colour as HTML writes it, e.g. "#ff8000".
	 */
	public static String toHtml(Color c) {
		// Alpha is left out of the string.
		return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
	}

	private static int clamp(int v) {
		return Math.max(0, Math.min(255, v));
	}
}
