/*
 * An edge node whose arrow ends are swapped, so that arrows appear on the opposite end of the
 * dependency.
 */
package com.miretra.widgets.layout;

import com.miretra.foundation.partition.Dependency2;
import com.miretra.widgets.render.RenderSettings;

public class ReversedLayerView extends EdgeNode {
  public ReversedLayerView(NodeContext nodeContext, Dependency2 dependency2, RenderSettings renderSettings, StrokeProvider strokeProvider) {
    super(nodeContext, dependency2, renderSettings, strokeProvider);
    // The starting styles are indexed by end: 0 for end 0 and -1 for end 1.
    this.arrowStyles = new int[]{0, -1};
  }

  @Override
  public void setArrowStyle(int end, int style) {
    // swap ends 0 and 1 so the edge is drawn in the opposite direction
    if (end == 0) {
      end = 1;
    }
    else if (end == 1) {
      end = 0;
    }

    // End values other than 0 and 1 pass through unchanged.
    super.setArrowStyle(end, style);
  }
}
