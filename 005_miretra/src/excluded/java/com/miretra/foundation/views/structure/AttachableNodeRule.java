package com.miretra.foundation.views.structure;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemFilter;

/**
 *  Filter that accepts any node that is not attached, is not traversable and
 *  whose parent is either a group node or the root node.
 *
 */
public class AttachableNodeRule extends ItemFilter {
	
	@Override
	protected boolean isLinkable(Item o, Item target) {
		// The parent is checked for null first, so an item without a parent is rejected before
		// isRoot is called on it.
		if(!o.isAttached() 
		&& !o.isTraversable()
		&& o.getParent2() != null 
		&& (o.getParent2() instanceof GroupNode || o.getParent2().isRoot())) {
			return true;
		}
		return false;
	}
}
