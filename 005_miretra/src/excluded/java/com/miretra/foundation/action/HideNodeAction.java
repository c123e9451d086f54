/*
 * Hides a node by detaching it instead of deleting it. It reports itself as not undoable but still
 * offers an undo that reattaches the node.
 */
package com.miretra.foundation.action;

import com.miretra.foundation.views.FqnSnapshot;
import com.miretra.foundation.views.Item;

public class HideNodeAction extends RemoveAction implements Hidable {

	public static String TYPE = "hide-node";

	HideNodeAction(FqnSnapshot elem) {

		super(elem);
	}

	HideNodeAction(Item node) {

		super(node);
	}
	
	public boolean isUndoable() {

		return false;
	}

	public String getType() {

		return TYPE;
	}

	protected boolean isRemovable() {

		return this.sourceNode.detachWith(true);
	}

	protected String doUndo(int level) throws Exception {

		if (this.sourceNode == null) {
			return "Cannot proceed as source not found.";
		}
		else if (this.parentNode == null || !this.parentNode.isInTree()) {
			return "Parent is not attached.";
		}

		// Reattaching changes the tree, so state flags are recomputed from the root and the
		// parent's ancestors are invalidated up to the top.
		this.sourceNode.reattach();
		this.sourceNode.getRoot().computeAllStateFlags();
		Item.invalidateUp(this.parentNode, null);
		return null;
	}
}
