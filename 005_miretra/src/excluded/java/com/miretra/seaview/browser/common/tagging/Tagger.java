package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ModelNode;
import com.miretra.foundation.xb.ViewOptions;

/**
 * Tags items. Tagging sets the expansion state of the affected nodes and
 * edges to the tag mode; setting the mode to false untags them instead (the
 * existing state is checked before carrying out the operation).
 */
public abstract class Tagger {

	/**
	 * Tells if we are trying to expand selected nodes and the implied "path"
	 * (depending on the implementing sub-class). Otherwise, we are trying to
	 * collapse the selected nodes and the implied "path".
	 */
	private boolean tagMode = true;

	private TagSet tagSet;

	protected boolean nodesChanged = false;

	protected boolean edgesChanged = false;

	public boolean getTagMode() {
		return this.tagMode;
	}

	public void setTagMode(boolean b) {
		this.tagMode = b;
	}

	protected abstract void applyTag(TagSet collection);

	/**
	 * Requires setTagSet first. Only node changes trigger the recomputation of each view's root
	 * state and a true result; edge-only changes show through isChanged.
	 */
	public final boolean apply() {
		if (tagSet == null) {
			throw new IllegalStateException("TagSet not set!");
		}

		applyTag(tagSet);
		if (nodesChanged) {
			ItemTree[] views = tagSet.project.getViews();
			for (int i = 0; i < views.length; i++)
				views[i].root.computeState(2, true);
			return true;
		}
		return false;
	}

	public final TagSet getTagSet() {
		return this.tagSet;
	}

	public final void setTagSet(TagSet collection) {
		this.tagSet = collection;
	}

	public final boolean isChanged() {
		return nodesChanged || edgesChanged;
	}

	// UTIL --------------------------------------------------------------

	protected void tagElement(Item element) {
		// Only non-traversable elements are tagged, and they must be ModelNode instances or the
		// cast fails.
		if (!element.isTraversable()) {
			ModelNode node = (ModelNode) element;
			tagNode(node.getElement2());
			// tag the parent's node too
			if (node.canExpand() && node.getParent2().isStateful()) {
				tagNode(((ModelNode) node.getParent2()).getElement2());
			}
		}
	}

	protected void tagNode(Node node) {
		ViewOptions opt = (ViewOptions) node.content;
		// Writes only when the state differs, so repeating the same tag leaves nodesChanged false.
		if (opt.isExpanded() != tagMode) {
			opt.setExpanded(tagMode);
			nodesChanged = true;
		}
	}

	protected void tagEdge(GraphEdge edge) {

		// Same rule for edges, using flag 268435456 instead of the expansion state.
		if (edge.hasFlag(268435456) != tagMode) {
			edge.setFlag(268435456, tagMode);
			edgesChanged = true;
		}
	}

}
