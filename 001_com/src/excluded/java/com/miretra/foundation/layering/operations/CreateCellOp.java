package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringItem;

/**
 * Appends a new drillable cell to the grid when run. setCellName and setDescription must be called
 * before getLabel for them to apply.
 */
public class CreateCellOp extends EditContext {

  protected final Grid grid;

  protected final CellFactory factory;

  protected Cell cell = null;

  protected String cellName = null;

  protected String description = null;

  public CreateCellOp(Grid grid) {
    this.grid = grid;
    this.factory = new CellFactory(this);
  }

  @Override
  public boolean isComplete() {
    return false;
  }

  @Override
  public boolean isValid() {
    return false;
  }

  @Override
  public boolean checkValid() {
    return true;
  }

  @Override
  public LayeringItem getOwner() {
    // Null until getLabel runs.
    return getCell();
  }

  @Override
  public Diagram getEvaluation() {
    return grid.getDiagram();
  }

  @Override
  public String getLabel() {
    // Each call appends another cell, and cell refers to the latest one.
    cell = factory.createCell();
    return null;
  }

  public Cell getCell() {
    return cell;
  }

  public void setCellName(String cellName) {
    this.cellName = cellName;
  }

  public void setDescription(String description) {
    this.description = description;
  }

}
