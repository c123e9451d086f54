package com.miretra.util;

import java.awt.Color;

/**
 * Reads a public static Color field by its exact name, such as "red" or "RED", through reflection.
 */
final class NamedColorParser extends ColorParser {
  @Override
  public Color parseWith(String colName) throws IllegalAccessException, NoSuchFieldException {
    return (Color) Color.class.getField(colName).get(null);
  }
}
