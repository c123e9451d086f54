/*
 * Collects cells and overrides to remove, and in update deletes them in the order they were
 * registered. Every constructor routes items through registerItem, which records each one and
 * returns the model grid it lives in; that grid becomes the operation's model. Deleting a cell
 * strips links pointing at it from every other cell, then its own links, then removes it from its
 * row and drops the row if it is left empty. deleteDependency skips synthetic DependencyLinks.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.GridGroup;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.runtime.DependencyLink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DeleteOperation extends AbstractLayer {

  protected final List items;
  protected final Grid hierarchy;

  private Cell firstUnit = null;

  /**
   * Convenience
   */
  public DeleteOperation(Cell unit) {
    // items must exist before registerItem runs, because registerItem adds to it.
    items = new ArrayList();
    hierarchy = registerItem(unit);
  }

  /**
   * Convenience
   */
  public DeleteOperation(Override dependency) {
    items = new ArrayList();
    hierarchy = registerItem(dependency);
  }

  /**
   * A null or empty collection leaves the model null. Items from different models, compared by
   * identity, make the constructor throw.
   */
  public DeleteOperation(Collection units) {
    items = new ArrayList();
    Grid grid = null;

    if (units != null) {
      Iterator it = units.iterator();
      while (it.hasNext()) {
        Grid grid2 = registerItem(it.next());
        if (grid == null)
          grid = grid2;
        else if (grid != grid2)
          throw new IllegalArgumentException("Delete op cannot span multiple models");
      }
    }

    hierarchy = grid;
  }

  /**
   * Only Cell and Override are accepted; anything else, null included, throws
   * IllegalArgumentException. An override is attributed to its source cell's model.
   */
  private Grid registerItem(Object item) {
    if (item instanceof Cell) {
      Cell unit = (Cell) item;
      items.add(unit);
      if (firstUnit == null)
        firstUnit = unit;

      return unit.getRow().getGrid().getModel();
    }
    if (item instanceof Override) {
      Override dependency = (Override) item;
      items.add(dependency);

      return dependency.getSource().getRow().getGrid().getModel();
    }
    throw new IllegalArgumentException("Operation not supported for item " + item);

  }

  public boolean isReady() {
    return true;
  }

  public LayeringElement getOwner() {
    return getFirstUnit();
  }

  public Cell getFirstUnit() {
    return firstUnit;
  }

  /**
   * False for an empty operation, or when any item is a synthetic DependencyLink, which are the
   * same items deleteDependency skips.
   */
  public boolean canDeleteAll() {
    if (items == null || items.size() <= 0)
      return false;
    for (int i = 0; i < items.size(); i++) {
      LayeringElement element = (LayeringElement) items.get(i);
      if (element instanceof DependencyLink) {
        if (((DependencyLink) element).isSynthetic())
          return false;
      }
    }
    return true;
  }

  public Grid getModel() {
    return hierarchy;
  }

  public void update() {
    for (Iterator i = items.iterator(); i.hasNext();) {
      Object item = i.next();
      if (item instanceof Cell)
        deleteUnit((Cell) item);
      else
        deleteDependency((Override) item);
    }
  }

  protected void deleteUnit(Cell unit) {
    Grid hierarchy = unit.getRow().getGrid().getModel();
    // Scans every cell in the unit's own model and drops any link it holds to the unit before the
    // unit itself goes.
    List units = hierarchy.getCells(true);
    Iterator j = units.iterator();
    while (j.hasNext()) {
      Cell n = (Cell) j.next();
      if (n != unit) {
        Override dependency = n.findLink(unit);
        if (dependency != null)
          n.removeLink(dependency);
      }
    }

    unit.removeAllLinks();
    GridGroup grid = unit.getRow();
    grid.removeCell(unit);
    // A row emptied by this removal is itself removed from its grid.
    if (grid.getCellCount() == 0)
      grid.getGrid().removeRow(grid);
  }

  protected void deleteDependency(Override dependency) {
    if (dependency instanceof DependencyLink && ((DependencyLink) dependency).isSynthetic())
      return;
    else {
      Cell from = dependency.getSource();
      from.removeLink(dependency);
    }
  }
}
