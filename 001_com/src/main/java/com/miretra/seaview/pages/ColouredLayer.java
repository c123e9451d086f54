/*
 * Paints each layer cell red when its layer, cast to RuntimeNode, reports a cycle, and otherwise
 * uses the layer's own focus-dependent background.
 */
package com.miretra.seaview.pages;

import java.awt.Color;

import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.widgets.layering.LayerCell;

public class ColouredLayer extends LayeredPageRenderer {

  public ColouredLayer(LayeredPage lp) {
    super(lp);
  }

  @Override
  public Color getBackground(LayerCell cell) {
    // The cast requires every cell's layer to be a RuntimeNode; any other layer type throws
    // ClassCastException here.
    if (((RuntimeNode) cell.getLayer()).isCyclic()) {
      return Color.RED;
    } else {
      return cell.getLayer().getBackground(cell.isFocused());
    }
  }
}
