/*
 * Holds a horizontal and a vertical Swing scroll bar that are enabled together. Their initial
 * range of value 10, extent 100, 0 to 1000 lasts until BirdsEyeView syncs them to thumbnail
 * coordinates.
 */
package com.miretra.widgets.birdseye;

import javax.swing.JScrollBar;

public class ScrollBars {

   protected final JScrollBar horizontalBar;

   protected final JScrollBar verticalBar;

   public ScrollBars() {
      horizontalBar = new JScrollBar(
            JScrollBar.HORIZONTAL, 10, 100, 0, 1000);
      verticalBar = new JScrollBar(
            JScrollBar.VERTICAL, 10, 100, 0, 1000);
   }

   public JScrollBar getHorizontalBar() {
      return horizontalBar;
   }

   public JScrollBar getVerticalBar() {
      return verticalBar;
   }

   public void setScrollBarsEnabled(boolean enabled) {
      horizontalBar.setEnabled(enabled);
      verticalBar.setEnabled(enabled);
   }
}
