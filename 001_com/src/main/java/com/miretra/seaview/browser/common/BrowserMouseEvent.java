/*
 * Popup context for a mouse event that resolves the value under the pointer into either a
 * hierarchy node or a graph target, keeping the two cases apart.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.tangle.GraphletWrapper;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.partition.ViewGroup;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupMenuBuilder;

import java.awt.event.MouseEvent;

public class BrowserMouseEvent extends PopupContext {

	public BrowserMouseEvent(PopupMenuBuilder builder, MouseEvent e) {
		super(builder, e);
	}

	/**
	 * Find any Hierarchy item at the event coords
	 */
	public HiNode getHierarchy() {
		// A ViewGroup origin counts as a graph item, so it is excluded here and returned only by
		// getGraphItem.
		HiNode node = OriginResolver.findOrigin(super.getValue());
		if (node==null) return null;
		else return node instanceof ViewGroup ? null : node;
	}	
	
	private ViewGroup getGraphItem() {
		HiNode node = OriginResolver.findOrigin(super.getValue());
		if (node==null) return null;
		else return node instanceof ViewGroup ? (ViewGroup)node : null;
	}

	public Object getGraphTarget() {
		Object obj = super.getValue();
		// A GraphletWrapper is returned as it is; anything else falls back to its ViewGroup
		// origin, or null.
		if (obj instanceof GraphletWrapper)
			return obj;
		else
			return getGraphItem();
	}	
	

}
