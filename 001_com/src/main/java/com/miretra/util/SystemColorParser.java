package com.miretra.util;

import java.awt.Color;

/**
 * Color.getColor decodes the named system property, returning null if unset.
 */
final class SystemColorParser extends ColorParser {
  @Override
  public Color parseWith(String colStr) {
    return Color.getColor(colStr);
  }
}
