package com.miretra.widgets.layering;

import java.awt.Rectangle;

/**
 * An interface to a view that can scroll automatically
 * based a calculated scroll target.
 */
public interface ScrollableView {
  /**
   * Scroll to a region near the given hint position.
   * @param hint the location to scroll near.
   * @param amount the number of neighborhoods extra to scroll.
   */
  public void scrollTo( Rectangle hint, int amount);
  
  /**
   * @return the maximum possible x-axis scroll position 
   */
  public int getViewWidth() ;

  /**
   * @return the maximum possible y-axis scroll height
   */
  public int getViewHeight();
}
