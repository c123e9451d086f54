package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Relation;

import java.util.Collection;

/**
 * Removes cells as OpDeleteItems does but leaves selected relations in place.
 */
public class OpDeleteCellsKeepRelations extends OpDeleteItems {

	public OpDeleteCellsKeepRelations(Collection items) {
		super(items);
	}

	@Override
	protected void deleteRelation(Relation rel) {
		// do not delete relations
	}

}
