package com.miretra.foundation.views;

/**
 * Resolves a model type name to the predicate matching that type.
 */
public interface NodeTypeLookup {
	
	/**
	 * Looks up a model type by its name.
	 * @param modelType the type name
	 * @return the matching type
	 */
	public NodePredicate lookupType(String modelType);
}
