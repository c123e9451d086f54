package com.miretra.foundation.views;

/**
 * Predicate interface for item selection based on item properties.
 */

public interface NodePredicate {

    public static final String ROOT_TYPE = "root", CONTAINER_TYPE = "container",
    EXTENSION_TYPE = "extension", LEAF_TYPE = "leaf", VIRTUAL_TYPE = "virtual",
    ENTITY_TYPE = "entity",

    MODULE_TYPE = "module";

    /**
     * Shared instance of GlobalFilter, which accepts every item, so callers need not create their
     * own.
     */
    public static final NodePredicate GLOBAL_FILTER = new GlobalFilter();

    public boolean accept(Item node);
}
