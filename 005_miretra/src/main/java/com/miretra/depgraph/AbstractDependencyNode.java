/*
 * Base for graph nodes that stand for a class member, keyed by its MemberRef, whose owner is the
 * node's class. An int bitmask of flags is tested through hasFlag.
 */
package com.miretra.depgraph;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classfile.descriptor.MemberRef;
import com.miretra.foundation.xb.ViewOptions;

public abstract class AbstractDependencyNode extends ViewOptions implements DependencyNode {

	public final MemberRef graphNode;
	int flags = 0;

	public AbstractDependencyNode(MemberRef ref) {
		this.graphNode = ref;
	}

	public abstract String getDisplayName();
	
	public final boolean hasFlag(int f) {
		// True if any bit of f is set, e.g. flags 5 and f 4 gives true; an f of 0 always gives
		// false.
		return (flags & f) != 0;
	}

	public final Object getKey() {
		// Nodes whose member refs are equal therefore have equal keys.
		return graphNode;
	}

	public final MemberRef getGraphNode() {
		return graphNode;
	}

	public final ClassName getTypeRef() {
		return graphNode.getOwner();
	}

	@Override
	public final String toString() {
		return graphNode.toString();
	}
	
	public final ViewOptions getCodeElement() {
		return this;
	}

}
