package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Row;

/**
 * Specialized strategy for moving a <code>{@link com.miretra.foundation.layering.LayeringCell}</code> to the
 * top-most level boundary of the diagram.
 * 
 */
class RootMoveStrategy
		extends
			MoveStrategy {

	/* The diagram upon which this <code>{@link LayerMoveCommand}</code> operates. */
	final Diagram root;

	RootMoveStrategy(LayerMoveCommand command, Diagram root) {
		super(command);
		this.root = root;
	}

	/* {@inheritDoc} */
	@Override
	Diagram getRoot() {
		return root;
	}

	/* {@inheritDoc} */
	@Override
	boolean canExecute() {
		// Refused when the source contains the diagram or no diagram is given.
		if (command.source.overlapsWith(root) || command.source.overlapsWith(root)) {
			return false;
		} else if (root == null) {
			return false;
		} else {
			return true;
		}
	}

	/* {@inheritDoc} */
	@Override
	Row execute() {

		// Read before removal, since removeCell changes the source's position.
		Row sourceRow = command.source.getRow();

		if (!canExecute())
			return null;

		/* Remove the cell from its row; if there is none remaining, clean it up. */
		if (sourceRow != null) {
			sourceRow.removeCell(command.source);
			// A row emptied by the move is removed from its grid.
			if (sourceRow.getCellCount() == 0){
				sourceRow.getGrid().removeRow(sourceRow);
			}				
		}

		/* Use the first row of the diagram as the insertion spot. */
		Row head = root.getRowCount() > 0 ? root.getRow(0) : root.appendRow();

		/* Insert it. */
		head.insertCell(0, command.source);
		// Runs after insertion so the evaluation resolves to the diagram the cell now sits in.
		command.applyMove();

		return head;
	}



}
