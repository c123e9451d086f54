package com.miretra.widgets;

import java.awt.Color;

/**
 * A toggle button background colour whose darker() shade is only slightly darker.
 */

class ButtonBackgroundColor extends Color {

  final FlatToggleButton button;

  ButtonBackgroundColor(FlatToggleButton button, int rgb) {
    super(rgb);
    this.button = button;
  }

  public Color darker() {
    // Each channel is scaled by 0.88, milder than Color's usual darker(), and alpha is kept: 200
    // becomes 176.
    double f = 0.88;
    return new Color(Math.max((int) (getRed() * f), 0), Math.max((int) (getGreen() * f), 0), Math.max((int) (getBlue() * f), 0),
        getAlpha());
  }
    
}
