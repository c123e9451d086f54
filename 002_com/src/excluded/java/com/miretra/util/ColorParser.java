/*
 * Converts text to a Color by trying a fixed list of parsing strategies in order, and also formats
 * colors as hex and darkens or tints them. parse first checks a shared static cache keyed by the
 * raw text. On a miss it walks the strategies until one returns a non-null color without throwing.
 * It then caches the outcome, including failures, so repeated bad text is not parsed again.
 * Subclasses only implement tryParse.
 */
package com.miretra.util;

import com.miretra.logging.HeadwayLogger;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Casts a string to a Color object, using various strategies in
 * sequence
 *   
 */
public abstract class ColorParser {


	/**
	 * Order decides which reading wins: text like "16711680" is taken by the decimal strategy
	 * before the hex one ever sees it.
	 */
	private static final List strategies = new ArrayList();
	static {
		strategies.add(new DecimalColorParser());
		strategies.add(new CustomColorParser());
		strategies.add(new FieldColorParser());
		strategies.add(new SystemColorParser());
		strategies.add(new HexColorParser());
	}
	
	
	private static final Map cache = new HashMap();
	/**
	 * Failures are cached as this one instance and recognised by identity, so a parsed color equal
	 * in value can never be mistaken for it.
	 */
	private static final Color sentinel = new Color(-1);

	public static Color parse(String colorText) {
		
		Color result = (Color) cache.get(colorText);
		if(result == null) {
			Iterator i = strategies.iterator();
			while(result == null && i.hasNext()) {
				ColorParser parser = (ColorParser) i.next();
				// Any exception from a strategy counts as "no match" and the loop moves on to the
				// next strategy.
				try {
					result = parser.tryParse(colorText);
				} catch (Exception ex) {
					result = null;
				}
			}

			if(result == null) {
				result = sentinel;
			}
			
			cache.put(colorText, result);
		}
		
		// The identity test turns a cached failure back into null for the caller.
		return result == sentinel ? null : result;
	}
	
	/**
	 * Contract for strategies: return null or throw to pass the text on to the next one.
	 */
	abstract Color tryParse(String colorText) throws IllegalAccessException, NoSuchFieldException;
	

	/**
	 * Two lowercase hex digits per channel, with alpha dropped; e.g. (255,128,0) gives "#ff8000".
	 */
	public static String toHex(Color color) {
		StringBuffer buf = new StringBuffer("#");
		buf.append(String.format("%02x", color.getRed()));
		buf.append(String.format("%02x", color.getGreen()));
		buf.append(String.format("%02x", color.getBlue()));
		return buf.toString();
	}

	public static Color darken(Color color, float scalefac) {
		try {
			int red = darkenComponent(color.getRed(), scalefac);
			int green = darkenComponent(color.getGreen(), scalefac);
			int blue = darkenComponent(color.getBlue(), scalefac);

			return new Color(red, green, blue);
		} catch (Exception e) {
			HeadwayLogger.info("WARNING: Could not darken color - reverting to default.");
			return color;
		}
	}

	public static int darkenComponent(int currentValue, float scalefac) {
		// Subtracts the scaled share and truncates toward zero; e.g. 200 with 0.25 gives 150.
		int darkenedValue = (int) (currentValue - (currentValue * scalefac));
		return darkenedValue;
	}

	public static Color tint(Color c, int tintArgRed, int tintArgGreen, int tintArgBlue) {
		try {
			int red = c.getRed();
			int green = c.getGreen();
			int blue = c.getBlue();

			// A channel whose shifted value would leave 0..255 is left as it was, not clamped;
			// e.g. red 250 tinted by +10 stays 250.
			if (red + tintArgRed >= 0 && red + tintArgRed <= 255) // ensure legal RGB values
			{
				red += tintArgRed;
			}

			if (green + tintArgGreen >= 0 && green + tintArgGreen <= 255) // ensure legal RGB values
			{
				green += tintArgGreen;
			}

			if (blue + tintArgBlue >= 0 && blue + tintArgBlue <= 255) // ensure legal RGB values
			{
				blue += tintArgBlue;
			}

			return new Color(red, green, blue);
		} catch (Exception e) {
			HeadwayLogger.info("WARNING: Could not tint color - reverting to default.");
			return c;
		}
	}

}
