/*
 * Top of a view tree: it holds its ViewTree and answers fixed values. Every name, caption,
 * description and type is "root"; depth, rank, own weight and child count are zero; and its key is
 * the node itself.
 */
package com.miretra.foundation.hiView;

/**
 * The root node of a view tree.
 */
public final class RootNode extends HiViewNode {
	ViewTree view;	
	
	/**
	 * Package-private, so only this package creates roots, as the ViewTree constructor does.
	 */
	RootNode(ViewTree view) {
		super();
		this.view = view;
	}

	@Override
	public boolean isRoot() {
		return true;
	}

	@Override
	public String getDisplayName(boolean fuzzy) {
		return "root";
	}

	@Override
	public String describe(boolean extras) {
		return "root";
	}
	
	@Override
	public Object getKey() {
		return this;
	}
	
	@Override
	public int getDepth() {
		return 0;
	}	
	
	@Override
	public String getType() {
  		return "root";
	}
	
	@Override
	public int childCount() {
		return 0;
	}
	
	@Override
	public RootNode asRoot() {
		return this;
	}	

	// the root is the common ancestor of every node
	@Override
	public final HiViewNode findCommonAncestor2(HiViewNode x) {
		return this;
	}
	
	/**
	 * Gives the same refusal message whatever the target.
	 */
	@Override
	protected String checkCustomDrop(HiViewNode relativeTo) {
		return "Cannot move root node.";
	}	

	@Override
	public boolean allowsChildren() {
		return true;
	}

	@Override
	public String computeName(boolean fullPath) {
		return "root";
	}

	@Override
	public String getCaption(boolean usePath) {
		return "root";
	}

	@Override
	public int getRank() {
		return 0;
	}

	@Override
	public int getOwnWeight() {
		return 0;
	}
	
}
