package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;

import java.util.Collection;

public class ClearSelectionOp extends SelectionOp {

	public ClearSelectionOp(Collection selectionModel) {

		super(selectionModel);
	}

	/**
	 * A single cell is wrapped in an array so the selection constructor handles it like a
	 * collection.
	 */
	public ClearSelectionOp(Cell unit) {

		super(new Cell[] { unit });
	}


	@Override
	public void execute() {

		// if there's nothing to do, just bail out

		if (cellMap == null)
			return;

		// get the list of possible live selection cells

		Cell cells[]= (Cell[])cellMap.values().toArray(new Cell[cellMap.size()]);

		// iterate through them, setting their flags

		for (int i= 0; i < cells.length; i++)
			if (keyFor(cells[i],null).equals(selectedKey))
				cells[i].setExpanded(false);
	}
}
