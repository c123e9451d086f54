/*
 * Delete op that removes cells as OpDeleteItems does but skips selected relation items; links of
 * each deleted cell are still cleared by the inherited deleteCell.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Override;

import java.util.Collection;

public class OpDeleteCellsKeepRelations extends OpDeleteItems {

	public OpDeleteCellsKeepRelations(Collection items) {
		super(items);
	}

	@java.lang.Override
	protected void deleteRelation(Override rel) {
		// do not delete relations
	}

}
