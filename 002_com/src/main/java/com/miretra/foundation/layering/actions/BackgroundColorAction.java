/*
 * Sets the given color as the cell's foreground when getLabel runs and logs the old and new
 * foreground; the cell, color and row source come from ColorChangeAction.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.logging.HeadwayLogger;

import java.awt.Color;

public class BackgroundColorAction extends ColorChangeAction {

  public BackgroundColorAction(LayeringCell item, Color color) {
    super(item, color);
  }

  @Override
  public String getLabel() {
    Color oldColor = item.getForeground(false);

    item.setForeground(color);

    HeadwayLogger.info("Changed " + oldColor + " to " + item.getForeground(false));

    return null;
  }
}
