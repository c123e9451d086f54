package com.miretra.foundation.filter;

/**
 * A {@link FilterBase} which passes if
 * the {@link HierarchyNode} in question is a member of the
 * {@link NodeSet} field.
 */

public class SetMembershipFilter extends FilterBase {

	protected final NodeSet nodes;

	public SetMembershipFilter(NodeSet nodes) {
		this.nodes = nodes;
	}

	protected boolean matches(HierarchyNode subject, HierarchyNode context) {
		// The context node is ignored; only membership counts.
		return nodes.contains(subject);
	}
}
