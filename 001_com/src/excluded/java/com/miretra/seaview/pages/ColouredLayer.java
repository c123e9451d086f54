package com.miretra.seaview.pages;

import java.awt.Color;

import com.miretra.widgets.layering.LayerCell;

public class ColouredLayer extends LayeredPageRenderer {

  public ColouredLayer(LayeredPage lp) {
    super(lp);
  }

  @Override
  public Color colourOf(LayerCell cell) {
    if (cell.getLayer().isTangled()) {
      return Color.RED;
    } else {
      return cell.getLayer().colourFor(cell.isFocused());
    }
  }
}
