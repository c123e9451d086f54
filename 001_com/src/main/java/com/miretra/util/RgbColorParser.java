package com.miretra.util;

import java.awt.Color;

/**
 * Tried first; reads a decimal integer as packed RGB, e.g. "16711680" gives red.
 */
final class RgbColorParser extends ColorParser {

  @Override
  public Color parseWith(String colStr) {
    return new Color(Integer.parseInt(colStr));
  }
}
