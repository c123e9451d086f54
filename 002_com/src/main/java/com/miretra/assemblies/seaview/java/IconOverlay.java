package com.miretra.assemblies.seaview.java;

import java.awt.Graphics2D;

/**
 * An overlay to apply to java icons.
 */

abstract class IconOverlay {

  // position of the overlay
  int x, y;

  // the flag mask that this overlay represents
  int flag;

  /**
   * Cache that owns this overlay.
   */
  final IconCache owner;

  /*--------------------------------------------------------------*/

  IconOverlay(IconCache owner) {
    this.owner = owner;
  }

  /*--------------------------------------------------------------*/

  abstract void paint(Graphics2D graphics);

}
