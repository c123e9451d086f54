package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.ModelNode;
import com.miretra.foundation.layering.Row;

/**
 * A <code>{@link MoveStrategy}</code> for moving a <code>{@link LayeringCell}</code>
 * into a new row of the layer of the specified (target) <code>{@link LayeringCell}</code>.
 * 
 */
class ItemMoveStrategy
		extends
			MoveStrategy {

	/* The target cell into which the source is moved. */
	final LayeringCell item;

	ItemMoveStrategy(LayerMoveCommand command, LayeringCell item) {
		super(command);
		this.item = item;
	}

	/*
	 * {@inheritDoc} Whenever this strategy is in use the diagram upon which to
	 * operate must be determined directly.
	 */
	@Override
	Diagram getRoot() {
		// Null when the target cell is not placed in a grid.
		if (item != null && item.getRow() != null && item.getRow().getGrid() != null) {
			return item.getRow().getGrid().getDiagram();
		} else {
			return null;
		}
	}

	@Override
	LayeringCell getRetainedSource() {
		// Unlike the base, the retained cell is the target, not the moved source.
		if (command.retained ) {
			return item;
		}
		return null;
	}


	/* {@inheritDoc} */
	@Override
	boolean canExecute() {
		// Refuses a null target, the source's own parent, the source itself, and any cell inside
		// the source.
		if (item == null) {
			return false;
		} else if (command.source.getParentCell() == item) {
			return false;
		} else if (item == command.source) {
			return false;
		} else if (command.source.overlapsWith((LayeringItem) item)) {
			return false;
		} else {
			return true;
		}
	}

	/* {@inheritDoc} */
	@Override
	Row execute() {

		Row parent1 = command.source.getRow();

		if (!canExecute())
			return null;

		/* Collapse target collective cells to conceal addition. */
		if (!item.hasSubGrid()) {
			item.setExpanded(false);
		}

		Row head = null;
		ModelNode targetGrid = item.getSubGrid();
		// With no layer the source stays where it was and null is returned, yet applyMove still
		// runs.
		if (targetGrid != null) {

			/* Remove the cell from its row; if there is none remaining, clean up. */
			if (parent1 != null) {
				parent1.removeCell(command.source);
				if (parent1.getCellCount() == 0){
					parent1.getGrid().removeRow(parent1);
				}
			}

			// Appends after the last row: with 3 rows the new row gets index 3 and the cell index
			// 0.
			head = targetGrid.insertRow(targetGrid.getRowCount());
			head.insertCell(0, command.source);
		}
		command.applyMove();

		return head;
	}

}
