/*
 * Replaces a cell's pattern with a NamedLayerSource built from a layer name, logging the old and
 * new patterns when getLabel runs. The cell is reported as this node's parent, and its diagram as
 * the row source.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayerSource;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.NamedLayerSource;
import com.miretra.logging.HeadwayLogger;

public class LayerChangeAction extends LayeringNode {

  public final LayeringCell item;
  public final NamedLayerSource newLayer;

  public LayerChangeAction(LayeringCell item, String layerName) {
    this.item = item;
    // The layer source is built once here, so every run of getLabel sets this same instance.
    newLayer = new NamedLayerSource(layerName);

  }

  @Override
  public boolean isLeaf() {
    return true;
  }

  @Override
  public LayeringItem getParent() {
    return item;
  }

  @Override
  public Diagram getRowSource() {
    // No null checks are made; the cell must sit in a row whose grid has a diagram.
    return item.getRow().getGrid().getDiagram();
  }

  @Override
  public String getLabel() {
    // The old pattern is captured first so the log shows both values.
    LayerSource oldPattern = item.getPattern();

    item.setPattern(newLayer);

    HeadwayLogger.info("Changed " + oldPattern + " to " + item.getPattern());

    return null;
  }
}
