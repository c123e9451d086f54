/*
 * Collects the layering cells from a mixed collection. When its label is requested, it sets each
 * cell's background to its stripe color and its foreground to its default foreground, logging
 * every value before and after the change. The diagram reported by getRowSource comes from the
 * cells found during construction.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.logging.HeadwayLogger;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Resets the colors of a bunch of cells to their defaults.
 * 
 *
 * @arch Framework
 */
public class ResetColorsOp extends LayeringNode {

  protected final List elements = new ArrayList();

  protected final Diagram model;

  public ResetColorsOp(Collection cells) {
    // The first diagram found wins: lastModel is assigned only while it is still null, so later
    // cells from other diagrams don't change it. A collection with no cells leaves it null.
    Diagram lastModel = null;
    if (cells != null) {
      for (Object aCollection : cells) {
        Diagram next = addAndGetModel(aCollection);
        if (lastModel == null) {
          lastModel = next;
        }
      }
    }
    this.model = lastModel;
  }

  /**
   * Entries that are not cells are skipped and return null, so they never supply the diagram.
   */
  private Diagram addAndGetModel(Object anObj) {
    if (anObj instanceof LayeringCell) {
      LayeringCell aCell = (LayeringCell) anObj;
      elements.add(aCell);
      return aCell.getRow().getGrid().getDiagram();
    } else
      return null;
  }

  public LayeringItem[] getElementsArray() {
    // Sizing the array to the list lets toArray fill it in place rather than allocate a new one.
    LayeringItem[] target = new LayeringItem[elements.size()];
    elements.toArray(target);
    return target;
  }

  public boolean isLeaf() {
    return false;
  }

  public Diagram getRowSource() {
    return model;
  }

  public String getLabel() {

    for (Object cellObj : elements) {
      if (cellObj instanceof LayeringCell) {
        LayeringCell cell = (LayeringCell) cellObj;

        Color backgroundBefore = cell.getBackground(false);
        cell.setBackground(cell.getStripeColor());
        HeadwayLogger.info(new StringBuilder().append(
            "Changed ").append(backgroundBefore).append(" to ").append(
            cell.getBackground(false)).toString());

        Color foregroundBefore = cell.getForeground(false);
        cell.setForeground(cell.getDefaultForeground());
        HeadwayLogger.info(new StringBuilder().append(
            "Changed ").append(foregroundBefore).append(" to ").append(
            cell.getForeground(false)).toString());

      }
    }

    return null;

  }

}
