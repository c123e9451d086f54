/*
 * Draws a short text mark over an icon at a fixed origin, using the font and colour shared by the
 * icon cache; the constructor sets the origin and the flag mask inherited from IconOverlay.
 */
package com.miretra.assemblies.seaview.cli;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

class TextOverlay extends IconOverlay
{
  final String text;
  final DotNetIconCache   owner;

  TextOverlay(DotNetIconCache owner, String text, int x, int y, int flagMask)
  {
    super(owner);
    this.owner = owner;
    this.text = text;
    originX = x;
    originY = y;
    this.flagMask = flagMask;
  }

  @Override
  void paint(Graphics2D g2d)
  {
    g2d.setFont(DotNetIconCache.font);
    g2d.setPaint(DotNetIconCache.textColor);

    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    // drawString puts the text baseline at originY, so y 9 sets the letter's bottom at row 9 of
    // the 16-pixel image.
    g2d.drawString(text, originX, originY);
  }
}
