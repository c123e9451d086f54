/*
 * Appends a new cell to a grid when getLabel runs, building it through CellFactory from the name
 * and description set beforehand. setCellName and setDescription only take effect if called before
 * getLabel. getCell and getParent return null until getLabel has run.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringItem;

public class CreateCellOp extends LayeringNode {

  protected final Grid grid;

  protected final CellFactory factory;

  protected LayeringCell cell = null;

  protected String cellName = null;

  protected String description = null;

  public CreateCellOp(Grid grid) {
    this.grid = grid;
    this.factory = new CellFactory(this);
  }

  @Override
  public boolean isPresent() {
    return false;
  }

  @Override
  public boolean isLeaf() {
    return false;
  }

  @Override
  public boolean isComplete() {
    return true;
  }

  @Override
  public LayeringItem getParent() {
    return getCell();
  }

  @Override
  public Diagram getRowSource() {
    return grid.getDiagram();
  }

  /**
   * Each call appends another cell and replaces the held reference, and the label itself is always
   * null.
   */
  @Override
  public String getLabel() {
    cell = factory.createCell();
    return null;
  }

  public LayeringCell getCell() {
    return cell;
  }

  public void setCellName(String cellName) {
    this.cellName = cellName;
  }

  public void setDescription(String description) {
    this.description = description;
  }

}
