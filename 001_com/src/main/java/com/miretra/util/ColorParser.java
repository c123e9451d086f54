package com.miretra.util;

import com.miretra.logging.HeadwayLogger;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Extracts java Color objects from string representations.
 *
 * @see Color#decode(String)
 */
public abstract class ColorParser {

  /**
   * Tried in this order and the first non-null result wins, so a plain decimal such as "255" is
   * read as an RGB integer before the hex parser sees it.
   */
  private final static List parsers = new ArrayList();
  /**
   * Holds one entry per distinct string ever asked for, failures included; entries are never
   * removed.
   */
  private final static Map cache = new HashMap();
  /**
   * Marks failed lookups so they are not retried. Compared by identity, so a parser's own
   * Color(-1) still passes through.
   */
  private static final Color sentinel = new Color(-1);

  static {
    parsers.add(new RgbColorParser());
    parsers.add(new SecondaryColorParser());
    parsers.add(new NamedColorParser());
    parsers.add(new SystemColorParser());
    parsers.add(new HexColorParser());
  }

  /**
   * @param col A string in a non-standard format which may be used to represent a color.
   * @return The color object presented by the string, or null if the string doesn't represent a color.
   * @see Color#decode(String)
   */
  public static Color parseColor(String col) {
    Color color = (Color) cache.get(col);

    if (color == null) {
      Iterator i = parsers.iterator();

      while (color == null && i.hasNext()) {
        ColorParser parser = (ColorParser) i.next();

        try {
          // A throwing parser counts as a miss and the next one is tried.
          color = parser.parseWith(col);
        } catch (Exception e) {
          // ignore
        }
      }

      if (color == null) {
        color = sentinel;
      }

      cache.put(col, color);
    }

    return (color == sentinel) ? null : color;
  }

  abstract Color parseWith(String colStr) throws IllegalAccessException, NoSuchFieldException;

  /**
   * Return the string describing this color as #rrggbb
   */
  public static String toHex(Color color) {
    // Alpha is dropped: Color(255, 0, 16) gives "#ff0010".
    StringBuffer sb = new StringBuffer("#");
    sb.append(String.format("%02x", color.getRed()));
    sb.append(String.format("%02x", color.getGreen()));
    sb.append(String.format("%02x", color.getBlue()));
    return sb.toString();
  }

  /**
   * Darken a color in all 3 components.
   */
  public static Color darken(Color c, float percent) {
    try {
      int blue = c.getBlue();
      int green = c.getGreen();
      int red = c.getRed();

      // percent is a fraction; above 1 the components go negative, the Color constructor throws
      // and c comes back unchanged.
      red = darkenComponent(red, percent);
      green = darkenComponent(green, percent);
      blue = darkenComponent(blue, percent);

      return new Color(red, green, blue);
    } catch (Exception e) {
      HeadwayLogger.info("WARNING: Could not darken color - reverting to default.");
      return c;
    }
  }

  /**
   * Darken a value by a given fraction.
   */
  public static int darkenComponent(int value, float percent) {
    // Truncates toward zero: 255 with 0.1 gives 229, and 200 with 0.25 gives 150.
    float toRemove = value * percent;
    return (int) (value - toRemove);
  }

  /**
   * Modify each component of the given color by the given amounts.
   *
   * @param base the color to modify
   * @param r how much to modify the red value
   * @param g how much to modify the green value
   * @param b how much to modify the blue value
   */
  public static Color tint(Color base, int r, int g, int b) {
    try {
      int red = base.getRed();
      // An amount that would leave 0..255 is skipped for that component, not clamped: red 250 with
      // r = 10 stays 250. The result is always opaque.
      if ((red + r) >= 0 && (red + r) <= 255) {
        red = (red + r);
      }

      int green = base.getGreen();
      if ((green + g) >= 0 && (green + g) <= 255) {
        green = (green + g);
      }

      int blue = base.getBlue();
      if ((blue + b) >= 0 && (blue + b) <= 255) {
        blue = (blue + b);
      }

      return new Color(red, green, blue);
    } catch (Exception e) {
      HeadwayLogger.info("WARNING: Could not tint color - reverting to default.");
      return base;
    }
  }
}
