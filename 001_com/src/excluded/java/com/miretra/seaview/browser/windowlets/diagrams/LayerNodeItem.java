package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.Cell;
import com.miretra.seaview.browser.GraphRequest;

/**
 * Selection item carrying a diagram cell. No second value is passed to the base selection.
 */
public class LayerNodeItem extends GraphRequest {

  public final Cell cell;

  public LayerNodeItem(Object source, Cell cell) {
    super(source, null);
    this.cell = cell;
  }
}
