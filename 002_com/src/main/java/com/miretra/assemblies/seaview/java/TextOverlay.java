/*
 * Paints a single letter over an icon at a fixed position, in the shared label font and colour.
 */
package com.miretra.assemblies.seaview.java;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * A text overlay to apply.
 */

class TextOverlay extends IconOverlay {

  final String text;

  TextOverlay(IconCache owner, String text, int x, int y, int flag) {
    super(owner);
    this.text = text;
    this.x = x;
    this.y = y;
    this.flag = flag;
  }

  /*--------------------------------------------------------------*/

  @Override
  void paint(Graphics2D graphics) {

    graphics.setFont(IconCache.labelFont);
    graphics.setPaint(IconCache.labelColor);
    graphics.setRenderingHint(
      RenderingHints.KEY_ANTIALIASING,
      RenderingHints.VALUE_ANTIALIAS_ON);

    graphics.setRenderingHint(
      RenderingHints.KEY_TEXT_ANTIALIASING,
      RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    // y is the text baseline rather than the top, so the glyph is drawn above that row.
    graphics.drawString(text, x, y);

  }

}
