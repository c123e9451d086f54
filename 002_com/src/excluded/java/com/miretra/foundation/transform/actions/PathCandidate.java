/*
 * Immutable record of one match found while searching up a node's ancestry: the name looked up,
 * the runtime cell it resolved to, the node it belongs to and the action that made it.
 */
package com.miretra.foundation.transform.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.runtime.LSRCell;

class PathCandidate {
	public final String name;
	public final LSRCell target;
	public final HiNode node;
	final FindAndSelectAction owner;

	public PathCandidate(FindAndSelectAction owner, String name,
			LSRCell target, HiNode node) {
		super();
		this.owner = owner;
		this.name = name;
		this.target = target;
		this.node = node;
	}
}
