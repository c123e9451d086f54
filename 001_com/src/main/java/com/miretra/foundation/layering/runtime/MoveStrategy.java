package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Row;

/**
 * The strategy used by the <code>{@link LayerMoveCommand}</code> to supply the algorithm
 * responsible for dropping the <code>{@link LayeringCell}</code> in the newly indicated
 * position.
 * 
 */
abstract class MoveStrategy {

	/**
	 * Strategies read the source from this command and call applyMove after placing it.
	 */
	final LayerMoveCommand command;

	MoveStrategy(LayerMoveCommand command) {
		this.command = command;
	}

	/* Validate whether this move request can be processed. */
	abstract boolean canExecute();

	/* Executes the move. */
	abstract Row execute();

	/*
	 * Determines the root level diagram to be used for node re-evaluation.
	 */
	abstract Diagram getRoot();

	/**
	 * Null unless the command is marked retained. ItemMoveStrategy returns its target instead.
	 */
	LayeringCell getRetainedSource() {
		if (command.retained ) {
			return command.source;
		}
		return null;
	}

}
