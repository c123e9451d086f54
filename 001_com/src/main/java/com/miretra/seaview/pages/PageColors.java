package com.miretra.seaview.pages;

import java.awt.Color;

/**
 * Colours shared by the pages and diagrams the browser shows.
 */
public final class PageColors {

  /**
   * Background of a page or diagram canvas.
   */
  public static final Color background = Color.white;

  /**
   * No instances; the class only holds constants.
   */
  private PageColors() {
  }

}
