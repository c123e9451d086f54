/*
 * Represents one move of a cell and picks its placement algorithm by constructor: into a target
 * cell, between two cells, to the top row of a diagram, or into a new row between two rows.
 * canMove asks the strategy whether the move is valid, and getLabel carries the move out. Each
 * strategy ends a successful move by calling applyMove, which copies the container graph into the
 * source's sub-grid and clears the violations of the source's diagram.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.Row;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A command object used to move a <code>{@link LayeringCell}</code> according to the
 * specified <code>{@link MoveStrategy}</code>.
 * 
 */
public class LayerMoveCommand extends LayeringNode {

	protected final LayeringCell source;
	protected final LayeringCell target;
	protected final Grid container;

	final MoveStrategy strategy;

	public LayerMoveCommand(LayeringCell source, LayeringCell targetCell, Grid container) {
		this.source = source;
		this.target = targetCell;
		this.container = container;
		strategy = new ItemMoveStrategy(this, targetCell);
	}
	
	public LayerMoveCommand(LayeringCell source, LayeringCell sideOfTarget, LayeringCell otherSide, Grid container) {
		this.source = source;
		// Only the target-cell constructor stores a distinct target; the others store the source
		// itself.
		this.target = source;
		this.container = container;
		strategy = new BetweenItemsMoveStrategy(this, sideOfTarget, otherSide);
	}
	
	public LayerMoveCommand(LayeringCell source, Diagram diagram, Grid container) {
		this.source = source;
		this.target = source;
		this.container = container;
		strategy = new RootMoveStrategy(this, diagram);
	}
	
	public LayerMoveCommand(LayeringCell source, Row above, Row below, Grid container) {
		this.source = source;
		this.target = source;
		this.container = container;
		strategy = new BetweenLayersMoveStrategy(this, above, below);
	}
	

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public LayeringItem getParent() {
		// Null unless setRetained(true) was called. The retained cell is then the source, or the
		// target cell for a move into a cell.
		return getMoveSource();
	}

	@Override
	public Diagram getRowSource() {
		// Prefers the diagram the source currently sits in, and falls back to the strategy's root
		// when the source is detached from any row or grid.
		if (source.getRow()!= null && source.getRow().getGrid() != null) {
			return source.getRow().getGrid().getDiagram();
		}
		return strategy.getRoot();
	}

	@Override
	public String getLabel() {
		// Getting the label performs the move as a side effect and always returns null. The
		// strategy makes no change when canExecute fails.
		strategy.execute();
		return null;
	}

	public LayeringCell getSource() {
		return source;
	}
	
	public LayeringCell getMoveSource() {
		return strategy.getRetainedSource();
	}
	
	/**
	 * @return Whether or not this move command is valid.
	 */
	public boolean canMove() {
		return strategy.canExecute();
	}
	
	boolean retained=false;

	public void setRetained(boolean b) {
		this.retained= b;
	}

	
	/**
	 * Finishes a move: copies the container layer and clears the violations
	 * of the evaluated diagram.
	 */
	final void applyMove() {
		
		if (container != null) {
			Map map = new HashMap();
			// The map handed to copyGraph is new and is not kept afterwards.
			RuntimeCopier.copyGraph(container, source.getSubGrid(), map);
		}

		List l=new ArrayList();
		
		// Strategies call this only after inserting the cell, so getRowSource sees its new grid.
		if (getRowSource().getModel() instanceof LSRuntime)
			 ((LSRuntime) getRowSource().getModel()).clearViolations(getRowSource());
		

		if (l.size() > 0) {
			for (int i = 0; i < l.size(); i++) {
			}
		}
	}

}
