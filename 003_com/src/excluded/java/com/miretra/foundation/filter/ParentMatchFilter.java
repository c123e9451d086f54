package com.miretra.foundation.filter;

/**
 * Passes if the {@link HierarchyNode} under inspection's parent is the
 * context node.
 */

public class ParentMatchFilter extends FilterBase {

	protected final boolean matches(HierarchyNode node, HierarchyNode context) {

		// Compared by identity; the context must be the same instance as the parent.
		return node.getParent2() == context;
	}

}
