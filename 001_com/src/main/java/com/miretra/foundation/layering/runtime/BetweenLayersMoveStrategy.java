package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.Row;

/**
 * A <code>{@link MoveStrategy}</code> for moving a <code>{@link com.miretra.foundation.layering.LayeringCell}</code>
 * into a new row between the specified upper and lower <code>{@link Row}</code> targets.
 * 
 */
class BetweenLayersMoveStrategy
		extends
			MoveStrategy {

	/* The left-hand argument declared to the command. */
	final Row firstLayer;
	/* The right-hand argument declared to the command. */
	final Row secondLayer;

	BetweenLayersMoveStrategy(LayerMoveCommand command, Row first, Row second) {
		super(command);
		this.firstLayer = first;
		this.secondLayer = second;
	}

	/* {@inheritDoc} */
	@Override
	Diagram getRoot() {
		if (firstLayer != null && firstLayer.getGrid() != null) {
			return firstLayer.getGrid().getDiagram();
		} else if (secondLayer != null && secondLayer.getGrid() != null) {
			return secondLayer.getGrid().getDiagram();
		} else {
			return null;
		}
	}

	/* {@inheritDoc} */
	@Override
	boolean canExecute() {
		// Both rows must be in one grid and consecutive. A cell alone in its row may not be placed
		// beside that row, which would leave the layout unchanged.
		if (command.source.overlapsWith(firstLayer) || command.source.overlapsWith(secondLayer)) {
			return false;
		} else if (firstLayer == null && secondLayer == null) {
			return false;
		} else if (command.source.getRow() != null && command.source.getRow().getCellCount() == 1
				&& (firstLayer == command.source.getRow() || secondLayer == command.source.getRow())) {
			return false;
		} else if (firstLayer != null && secondLayer != null) {
			if (firstLayer.getGrid() != secondLayer.getGrid())
				return false;
			if (firstLayer.getIndex() + 1 != secondLayer.getIndex())
				return false;
		}
		return true;
	}

	/* {@inheritDoc} */
	@Override
	Row execute() {

		Row sourceRow = command.source.getRow();
		Grid grid = null;
		int index = 0;
		

		Row head = null;

		if (!canExecute())
			return null;

		/*
		 * Determine the grid under which to add the new row and the index
		 * at which to add it.
		 */
		if (firstLayer != null) {
			grid = firstLayer.getGrid();
			index = firstLayer.getIndex() + 1;
		}
		// When both are given, second wins. Consecutive rows yield the same index.
		if (secondLayer != null) {
			grid = secondLayer.getGrid();
			index = secondLayer.getIndex();
		}

		/* Perform the row insert. */
		if (sourceRow != null)
			sourceRow.removeCell(command.source);
		if (grid != null) {
			// Between rows 1 and 2 the new row gets index 2 and the old row 2 moves to 3.
			head = grid.insertRow(index);
			head.insertCell(0, command.source);
		}

		// Removed only after the new row exists, so the index computed above is applied before any
		// row is removed.
		if (sourceRow != null && sourceRow.getCellCount() == 0)
			sourceRow.getGrid().removeRow(sourceRow);

		command.applyMove();
		return head;
	}

}
