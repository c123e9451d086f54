package com.miretra.assemblies.server.build;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeFilter;

/**
 * Decides which items of the view a layering runtime shown on the code map takes: every item the
 * view shows, the code map's classes as well as their containers, so that the rules are checked on
 * the items the map lays out.
 */
public class CodeMapLayeringFilter implements NodeFilter {

	/**
	 * Only visibility decides; hidden items, whatever their kind, are left out.
	 */
	public boolean accepts(HiNode hn) {
		return hn.isVisible();
	}
}
