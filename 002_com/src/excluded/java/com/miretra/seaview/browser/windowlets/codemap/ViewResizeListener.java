/*
 * Component listener that, on every resize, re-centres the widget's camera on the full global
 * bounds of its layer without animation and records the resulting view bounds.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import edu.umd.cs.piccolo.util.PBounds;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Rectangle2D;

public class ViewResizeListener extends ComponentAdapter
{
  private CodemapWidget controller;

  public ViewResizeListener(CodemapWidget controller)
  {
    this.controller = controller;
  }

  static int instanceCount = 0;
  Rectangle2D lastBounds = null;
  private PBounds bounds;

  public void componentResized(ComponentEvent e) {
    this.bounds = this.controller.getContentBounds();

    // A duration of 0 applies the change at once instead of animating it.
    this.controller.getCamera().animateViewToCenterBounds(this.controller.getLayer().getGlobalFullBounds(), false, 0L);
    // The bounds are cloned so the stored value is a separate copy from the object the camera
    // returned.
    this.bounds = ((PBounds)this.controller.getCamera().getViewBounds().clone());
  }
}
