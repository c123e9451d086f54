package com.miretra.widgets.colors;

import java.awt.Color;

/**
 * The application's colours. Each shade array holds a stronger colour at index 0 and a softer
 * one at index 1; renderers compare a cell's background against these by equals, so the values
 * are shared constants.
 */
public final class ColorScheme {

  /** Text of highlighted items (for example new or changed ones). */
  public static final Color[] highlightColors = { new Color(204, 0, 0), new Color(255, 128, 128) };

  /** Text that stands out from the normal black (for example alternate levels). */
  public static final Color[] accentShades = { new Color(0, 51, 153), new Color(102, 153, 204) };

  /** Light backgrounds, read with black text. */
  public static final Color[] lightShades = { new Color(204, 221, 238), new Color(230, 238, 247) };

  /** Dark backgrounds, read with white text. */
  public static final Color[] darkShades = { new Color(0, 51, 102), new Color(51, 102, 153) };

  /** Pale backgrounds, read with black text. */
  public static final Color[] paleShades = { new Color(240, 240, 240), new Color(250, 250, 250) };

  /**
   * The class is never built; it only holds the shared colour arrays.
   */
  private ColorScheme() {
  }
}
