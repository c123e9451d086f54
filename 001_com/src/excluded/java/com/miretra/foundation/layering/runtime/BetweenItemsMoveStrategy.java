package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Row;

/**
 * A <code>{@link MoveStrategy}</code> for moving a <code>{@link Cell}</code>
 * between the specified left and right <code>{@link Cell}</code> targets.
 * 
 */
class BetweenItemsMoveStrategy
		extends
			MoveStrategy {

	/* The left-hand argument declared to the command. */
	final Cell first;
	/* The right-hand argument declared to the command. */
	final Cell second;

	BetweenItemsMoveStrategy(LayerMoveCommand command, Cell first, Cell second) {
		super(command);
		this.first = first;
		this.second = second;
	}

	/* {@inheritDoc} */
	@Override
	Diagram getRoot() {
		if (first != null && first.getPosition() != null && first.getPosition().getGrid() != null) {
			return first.getPosition().getGrid().getDiagram();
		} else if (second != null && second.getPosition() != null && second.getPosition().getGrid() != null) {
			return second.getPosition().getGrid().getDiagram();
		} else {
			return null;
		}
	}

	/* {@inheritDoc} */
	@Override
	boolean canExecute() {
		// Either side may be null to mean a row end. When both are given they must share a row and
		// be adjacent.
		if (command.source.containsCell((LayeringItem) first) || command.source.containsCell((LayeringItem) second)) {
			return false;
		} else if (first == null && second == null) {
			return false;
		} else if (first == command.source || second == command.source) {
			return false;
		} else if (first != null && second != null) {
			if (first.getPosition() != second.getPosition())
				return false;
			if (first.getIndex() + 1 != second.getIndex())
				return false;
		}
		return true;
	}

	/* {@inheritDoc} */
	@Override
	Row execute() {

		Row parent1 = command.source.getPosition();
		int index = 0;

		Row head = null;

		if (!canExecute())
			return null;

		/*
		 * Determine the row into which the cell goes and the index at which
		 * to insert it.
		 */
		if (first != null) {
			head = first.getPosition();
			index = first.getIndex() + 1;
		}
		// When both are given, second wins. Since they are adjacent, both yield the same index,
		// e.g. first at 2 and second at 3 give 3.
		if (second != null) {
			head = second.getPosition();
			index = second.getIndex();
		}
		// Same-row move to the right: removing the source shifts later cells left. Source at 1 and
		// target index 4 becomes 3.
		if (parent1 != null && parent1 == head && index > command.source.getIndex()) {
			index--;
		}

		/* Perform the insert. */
		if (parent1 != null)
			parent1.removeCell(command.source);
		if (head != null)
			head.insertCell(index, command.source);

		// Checked after the insert, so a move within one row never deletes the row it returns to.
		if (parent1 != null && parent1.getCellCount() == 0){
			parent1.getGrid().removeRow(parent1);
		}				

		command.applyMove();
		return head;
	}

}
