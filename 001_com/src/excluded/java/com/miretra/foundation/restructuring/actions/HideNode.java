/*
 * Hides a node instead of deleting it: removal goes through removeNodeFlagged(true), and undo
 * promotes the target back under its parent. It implements the Hideable marker.
 */
package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.FqnDescriptor;
import com.miretra.foundation.hiView.HiViewNode;

/**
 * An action to hide a node
 */
public class HideNode extends RemoveNode implements Hideable {
	public static String typeKey = "hide-node";

	public HideNode(FqnDescriptor descriptor) {
		super(descriptor);
	}

	HideNode(HiViewNode node) {
		super(node);
	}

	@Override
	protected boolean isTargetNonEmpty() {
		return false;
	}

	@Override
	public boolean isEditable() {
		return false;
	}
	
	@Override
	public String getType() {
		return typeKey;
	}

	@Override
	protected boolean canRemove() {
		return target.removeNodeFlagged(true);
	}

	@Override
	protected String doUndo(int influence, boolean bottomUp) {

		if (target == null) {
			return "Cannot proceed as source not found.";
		}

		// Undo needs the whole ancestor chain attached, and an IllegalStateException from
		// promoteNode becomes a message.
		if (parent == null || !parent.isFullyAttached()) {
			return "Parent or ancestor is not attached. Have you cut or flattened recently?";
		}

		try {
			target.promoteNode();
		} catch (IllegalStateException e) {
			return "Ancestor is not attached.";
		}
		// Only a bottom-up undo recomputes all states from the root.
		if (bottomUp) {
			target.getRoot().computeAllStates();
		}
		HiViewNode.invalidateAncestors(parent, (HiViewNode) null);
		return null;
	}
}
