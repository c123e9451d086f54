package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Link;

import java.util.Collection;

/**
 * Prune the cell but don't delete any dependencies.
 */

public class PruneOp extends DeleteOp {

	public PruneOp(Cell comp) {

		super(comp);
	}

	public PruneOp(Link comp) {

		super(comp);
	}

	public PruneOp(Collection comps) {

		super(comps);
	}
	
	/**
	 * Cells without a grid are left untouched. The cell itself is never removed; only its grid is
	 * cleared.
	 */
	@Override
	protected void deleteCell(Cell comp) {

		// only prune if there's a grid
		
		if (comp.hasGrid())
			comp.clearGrid();
	}

	
	/**
	 * Dependencies survive a prune.
	 */
	@Override
	protected void deleteDependency(Link link) {

		// override to do nothing
	}
}
