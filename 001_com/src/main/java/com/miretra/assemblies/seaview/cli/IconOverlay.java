/*
 * Base for marks drawn over an icon: an origin, the flag bits that select the mark, and a paint
 * step.
 */
package com.miretra.assemblies.seaview.cli;

import java.awt.Graphics2D;

abstract class IconOverlay
{
  int originX;
  int originY;
  int flagMask;

  final DotNetIconCache  owner;

  IconOverlay(DotNetIconCache owner)
  {
    this.owner = owner;
  }

  abstract void paint(Graphics2D g2d);
}
