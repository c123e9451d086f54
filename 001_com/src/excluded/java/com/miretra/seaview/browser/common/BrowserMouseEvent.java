package com.miretra.seaview.browser.common;

import com.miretra.foundation.tangles.GraphletWrapper;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.layering.LayerUtil;
import com.miretra.foundation.partition.ContainerNode;
import com.miretra.widgets.popup.PopupEvent;
import com.miretra.widgets.popup.PopupHandler;

import java.awt.event.MouseEvent;

public class BrowserMouseEvent extends PopupEvent {

	public BrowserMouseEvent(PopupHandler list, MouseEvent e) {
		super(list, e);
	}

	/**
	 * Find any Hierarchy item at the event coords
	 */
	public HiViewNode getHierarchy() {
		// Returns only non-container nodes. Containers are returned by getGraphItem, so the two
		// never overlap.
		HiViewNode node = LayerUtil.resolveNode(super.getTarget());
		if (node==null) return null;
		else return node instanceof ContainerNode ? null : node;
	}	
	
	private ContainerNode getGraphItem() {
		HiViewNode node = LayerUtil.resolveNode(super.getTarget());
		if (node==null) return null;
		else return node instanceof ContainerNode ? (ContainerNode)node : null;
	}

	public Object getGraphTarget() {
		Object obj = super.getTarget();
		// A GraphletWrapper target is returned as is. Otherwise only a container node, or null.
		if (obj instanceof GraphletWrapper)
			return obj;
		else
			return getGraphItem();
	}	
	

}
