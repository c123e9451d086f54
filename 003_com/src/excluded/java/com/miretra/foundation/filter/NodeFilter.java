package com.miretra.foundation.filter;

/**
 * A predicate OF THE HIERARCHY NODES / USER OBJECTS in a View.
 * 
 */
public interface NodeFilter {

	// predefined hierarchy node types

	public static final String ROOT_TYPE = "root", CONTAINER_TYPE = "container",
			LEAF_TYPE = "leaf", VIRTUAL_TYPE = "virtual", ENTITY_TYPE = "entity",
			MODULE_TYPE = "module";

	// what do we accept?

	public abstract boolean accept(HierarchyNode hn);

	// GLOBAL NodeFilter instance

	public static final NodeFilter GLOBAL = new GlobalFilter();

}
