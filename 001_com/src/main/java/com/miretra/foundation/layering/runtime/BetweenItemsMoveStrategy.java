package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Row;

/**
 * A <code>{@link MoveStrategy}</code> for moving a <code>{@link LayeringCell}</code>
 * between the specified left and right <code>{@link LayeringCell}</code> targets.
 * 
 */
class BetweenItemsMoveStrategy
		extends
			MoveStrategy {

	/* The left-hand argument declared to the command. */
	final LayeringCell first;
	/* The right-hand argument declared to the command. */
	final LayeringCell second;

	BetweenItemsMoveStrategy(LayerMoveCommand command, LayeringCell first, LayeringCell second) {
		super(command);
		this.first = first;
		this.second = second;
	}

	/* {@inheritDoc} */
	@Override
	Diagram getRoot() {
		if (first != null && first.getRow() != null && first.getRow().getGrid() != null) {
			return first.getRow().getGrid().getDiagram();
		} else if (second != null && second.getRow() != null && second.getRow().getGrid() != null) {
			return second.getRow().getGrid().getDiagram();
		} else {
			return null;
		}
	}

	/* {@inheritDoc} */
	@Override
	boolean canExecute() {
		// Either side may be null to mean a row end. When both are given they must share a row and
		// be adjacent.
		if (command.source.overlapsWith((LayeringItem) first) || command.source.overlapsWith((LayeringItem) second)) {
			return false;
		} else if (first == null && second == null) {
			return false;
		} else if (first == command.source || second == command.source) {
			return false;
		} else if (first != null && second != null) {
			if (first.getRow() != second.getRow())
				return false;
			if (first.getIndex() + 1 != second.getIndex())
				return false;
		}
		return true;
	}

	/* {@inheritDoc} */
	@Override
	Row execute() {

		Row sourceRow = command.source.getRow();
		int index = 0;

		Row head = null;

		if (!canExecute())
			return null;

		/*
		 * Determine the row into which the cell goes and the index at which
		 * to insert it.
		 */
		if (first != null) {
			head = first.getRow();
			index = first.getIndex() + 1;
		}
		// When both are given, second wins. Since they are adjacent, both yield the same index,
		// e.g. first at 2 and second at 3 give 3.
		if (second != null) {
			head = second.getRow();
			index = second.getIndex();
		}
		// Same-row move to the right: removing the source shifts later cells left. Source at 1 and
		// target index 4 becomes 3.
		if (sourceRow != null && sourceRow == head && index > command.source.getIndex()) {
			index--;
		}

		/* Perform the insert. */
		if (sourceRow != null)
			sourceRow.removeCell(command.source);
		if (head != null)
			head.insertCell(index, command.source);

		// Checked after the insert, so a move within one row never deletes the row it returns to.
		if (sourceRow != null && sourceRow.getCellCount() == 0){
			sourceRow.getGrid().removeRow(sourceRow);
		}				

		command.applyMove();
		return head;
	}

}
