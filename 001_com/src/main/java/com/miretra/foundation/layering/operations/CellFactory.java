/*
 * Builds the cell for a CreateCellOp by appending it to the owner's grid, making it drillable and
 * copying whichever of the owner's name and description were set.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;

class CellFactory {

  final CreateCellOp owner;

  CellFactory(CreateCellOp owner) {
    this.owner = owner;
  }

  LayeringCell createCell() {

    LayeringCell cell = owner.grid.appendCell();

    cell.setDrill(true);

    if (owner.cellName != null) {
      cell.setPatternText(owner.cellName);
    }

    if (owner.description != null) {
      cell.setName(owner.description);
    }

    return cell;

  }

}
