package com.miretra.util;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * Reads each colour name as a UIManager key.
 */
final class SecondaryColorParser extends ColorParser {
  @Override
  public Color parseWith(String colStr) {
    // Reads a color of the look and feel by its key, such as "Panel.background"; null when the
    // key names none.
    return UIManager.getColor(colStr);
  }
}
