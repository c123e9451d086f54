package com.miretra.seaview.browser.common;

import com.miretra.foundation.partition.PartitionGroup;
import com.miretra.foundation.views.Item;
import com.miretra.seaview.browser.tangles.GraphletWrapper;
import com.miretra.widgets.NodeUtils;
import com.miretra.widgets.mouse.MouseHandler;
import com.miretra.widgets.mouse.MouseHit;

import java.awt.event.MouseEvent;

public class BrowserMouseHit extends MouseHit {

	public BrowserMouseHit(MouseHandler handler, MouseEvent e) {
		super(handler, e);
	}

	/**
	 * Answer the element bound to the object hit by the mouse, or null if
	 * there is none or it is a partition group.
	 */
	public Item getElement() {
		// Partition groups are left to getTarget, so a hit yields an element or a container, never
		// both.
		Item elem = NodeUtils.findNode(super.getHitObject());
		return elem == null || elem instanceof PartitionGroup ? null : elem;
	}

	private PartitionGroup getContainer() {
		Item elem = NodeUtils.findNode(super.getHitObject());
		return elem == null || !(elem instanceof PartitionGroup) ? null
				: (PartitionGroup) elem;
	}

	/**
	 * Answer the target of the hit
	 * 
	 * @return graphlet wrapper or partition group; may be null
	 */
	public Object getTarget() {
		// A GraphletWrapper hit is returned as it is. Otherwise only a partition group counts as a
		// target.
		Object o = super.getHitObject();

		if (o instanceof GraphletWrapper)
			return o;

		return getContainer();
	}

	public boolean hasElement() {
		return getElement() != null;
	}

	public boolean hasTarget() {
		return getTarget() != null;
	}

}
