/*
 * Sets a cell's background color when getLabel runs and logs the old and new values. Subclasses
 * reuse the item and color fields and replace getLabel.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.logging.HeadwayLogger;

import java.awt.Color;

public class ColorChangeAction extends LayeringNode {

  public final LayeringCell item;
  public final Color color;

  public ColorChangeAction(LayeringCell item, Color color) {
    this.item = item;
    this.color = color;
  }

  @Override
  public boolean isLeaf() {
    return false;
  }

  @Override
  public Diagram getRowSource() {
    // The diagram is reached through the cell's row and grid. Unlike NameChangeAction, there is no
    // null check along this chain.
    return item.getRow().getGrid().getDiagram();
  }

  @Override
  public String getLabel() {
    // The old color is read before it is replaced, so the log shows both values.
    Color oldColor = item.getBackground(false);

    item.setBackground(color);

    HeadwayLogger.info("Changed " + oldColor + " to " + item.getBackground(false));

    return null;
  }
}
