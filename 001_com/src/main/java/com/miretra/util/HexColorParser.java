/*
 * Tried last by ColorParser; Color.decode accepts strings like "#ff0000" or "0xff0000".
 */
package com.miretra.util;

import java.awt.Color;

final class HexColorParser extends ColorParser {
  @Override
  public Color parseWith(String colStr) {
    return Color.decode(colStr);
  }
}
