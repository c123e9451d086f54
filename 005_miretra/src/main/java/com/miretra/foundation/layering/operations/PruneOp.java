package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Override;

import java.util.Collection;

/**
 * Prune the cell but don't delete any dependencies.
 */

public class PruneOp extends DeleteOp {

	public PruneOp(LayeringCell comp) {

		super(comp);
	}

	public PruneOp(Override comp) {

		super(comp);
	}

	public PruneOp(Collection comps) {

		super(comps);
	}
	
	/**
	 * Cells without a grid are left untouched. The cell itself is never removed; only its grid is
	 * cleared.
	 */
	@java.lang.Override
	protected void deleteCell(LayeringCell comp) {

		// only prune if there's a grid
		
		if (comp.hasSubGrid())
			comp.clearSubGrid();
	}

	
	/**
	 * Dependencies survive a prune.
	 */
	@java.lang.Override
	protected void deleteDependency(Override link) {

		// override to do nothing
	}
}
