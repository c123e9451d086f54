/*
 * Holds one lookup result for the reveal action: the description key that matched, the diagram
 * node found under it, and the model node whose description was that key.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.runtime.RuntimeNode;

class RevealMatch {
	public final String key;
	public final RuntimeNode target;
	public final HiNode node;

	final RevealNodeAction owner;

	public RevealMatch(RevealNodeAction owner, String key, RuntimeNode target, HiNode node) {
		this.owner = owner;
		this.key = key;
		this.target = target;
		this.node = node;
	}
}
