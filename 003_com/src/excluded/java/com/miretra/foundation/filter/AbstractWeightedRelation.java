/*
 * Supplies per-type weights and labels from a WeightTable. A type with no entry gets the
 * constructor's default weight and the label "uses". Every edge gets the fixed priority 4.
 */
package com.miretra.foundation.filter;

import com.miretra.util.WeightEntry;
import com.miretra.util.WeightTable;

/**
 * An extension of Relation with per-type relation weights and labels.
 * 
 */
public abstract class AbstractWeightedRelation extends Relation {

	private final int defaultWeight;

	final protected WeightTable weights;

	public AbstractWeightedRelation(int defaultWeight) {

		this.defaultWeight = defaultWeight;

		weights = new WeightTable();
		weights.setScale(0.5f);

	}

	@Override
	public final int getWeight(int type) {

		WeightEntry v = weights.getEntry(type);
		return v != null ? v.weight : defaultWeight;

	}

	@Override
	public final String getLabel(int type) {

		String label = weights.getLabel(type);
		return label != null ? label : "uses";

	}

	@Override
	public int getPriority(com.miretra.foundation.graph.Edge relation) {
		return 4;
	}

}
