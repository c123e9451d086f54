/*
 * Top of a view hierarchy, holding the Graph that getTree returns for attached nodes. It always
 * accepts children, labels itself with the root type, is its own user object and weighs 0.
 */
package com.miretra.foundation.filter;

/**
 * A dummy HiNode at the top of a view hierarchy
 */
public final class RootNode extends HierarchyNode {

	RootNode(Graph tree) {

		this.view = tree;

	}

	final Graph view;

	@Override
	public boolean canHaveChildren() {
		return true;
	}

	@Override
	public String getDefaultLabel(boolean fullList) {
		return NodeFilter.ROOT_TYPE;
	}

	@Override
	public String getShortLabel(boolean forFlat) {
		return NodeFilter.ROOT_TYPE;
	}

	@Override
	public Object getUserObject() {
		return this;
	}

	@Override
	public int getKind() {
		return 0;
	}

	@Override
	public String getTypeName() {
		return NodeFilter.ROOT_TYPE;
	}

	@Override
	public int getOwnWeight() {
		return 0;
	}

}
