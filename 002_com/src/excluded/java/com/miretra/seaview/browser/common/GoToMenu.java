/*
 * Contributes a "Go" submenu to popup menus with up to six navigation items, each built by a
 * GoToProvider tied to a bit flag and a named perspective. The mask field decides which providers
 * may add items. addItems builds a GraphRequest for each provider from the popup's node and adds
 * only the items whose perspective can handle that request. createItem builds a single item by
 * flag for other callers.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.LeafNode;
import com.miretra.foundation.hinode.NodeTextProvider;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import java.text.MessageFormat;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class GoToMenu implements PopupContributor {

	final BrowserController controller;
	/**
	 * The index order matches flag bits 1, 2, 4, 8, 16 and 32, and addItems relies on it when it
	 * picks providers by index.
	 */
	private final GoToProvider[] providers = new GoToProvider[6];
	/**
	 * Bitmask of the providers that may add items; 63 sets all six bits, so every provider is
	 * allowed until setMask narrows it. For example, a mask of 5 keeps only composition (1) and
	 * consumers (4).
	 */
	int mask = 63;

	public GoToMenu(BrowserController controller) {
		this.controller = controller;

		this.providers[0] = new GoToProvider(this, 1,
			new MessageFormat("Go to composition of \"{0}\""), "go-comp.gif",
			"composition");
		this.providers[1] = new GoToProvider(this, 2,
			new MessageFormat("Go to suppliers of \"{0}\""), "go-collab.gif",
			"collaboration");
		this.providers[2] = new GoToProvider(this, 4,
			new MessageFormat("Go to consumers of \"{0}\""), "go-collab.gif",
			"collaboration");
		this.providers[3] = new GoToProvider(this, 8,
			new MessageFormat("Go to callgraph of \"{0}\""), "go-method.gif",
			"callgraph");
		this.providers[4] = new GoToProvider(this, 16,
			new MessageFormat("Go to class hierarchy of \"{0}\""), "go-class.gif",
			"classhierarchy");
		this.providers[5] = new GoToProvider(this, 32,
			new MessageFormat("Go to levelized structure map of \"{0}\""),
			"tracker.gif", "codemap");
	}

	public void setMask(int mask) {
		this.mask = mask;
	}

	/**
	 * Returns the item of the first provider, in index order, whose flag shares a bit with which,
	 * so a which of 6 gives the suppliers item. Unlike addTo, it ignores the mask and also returns
	 * a disabled item; it returns null when no flag matches.
	 */
	public HandledAction createItem(int which, HiNode node, GraphRequest req) {
		for (int i = 0; i < this.providers.length; i++) {
			if ((providers[i].flag & which) != 0)
				return providers[i].createMenuItem(node, req);
		}

		return null;
	}

	public void addItems(JPopupMenu popup, PopupContext pc) {
		JMenu menu = new JMenu("Go");
		// The submenu is added only when at least one item went into it, so an empty Go menu never
		// appears.
		if (this.addItems(menu, pc))
			popup.add(menu);
	}

	public boolean addItems(JMenu menu, PopupContext pc) {
		// The context is cast to PopupEvent, so this contributor needs contexts of that type, such
		// as the ones PopupHandler creates.
		PopupEvent evt = (PopupEvent) pc;
		boolean added = false;

		HiNode node = evt.getNode();
		if (node != null) {

			if (node.isSelectable()
				&& providers[0].addTo(menu, node, new GraphRequest(this,
					node)))
				added = true;

			if (providers[1].addTo(menu, node, new GraphRequest(this, node)))
				added = true;

			// The consumers request is built with the four-argument form, with null before and
			// after the node, unlike the two-argument form the other providers use.
			if (providers[2].addTo(menu, node, new GraphRequest(this,
				null, node, null)))
				added = true;

			// leaf nodes may also offer callgraph and class hierarchy

			if (node.isLeaf()) {
				// Call graph and class hierarchy items are offered only when the text provider of
				// the profile's first language reports that the leaf's relation supports them.
				NodeTextProvider textFactory = this.controller
					.getModel().getProfile().getLanguages()[0].getTextProvider();

				if (textFactory.hasCallgraph(((LeafNode) node).getRelation()))
					if (providers[3].addTo(menu, node,
						new GraphRequest(this, node)))
						added = true;

				if (textFactory.hasClassHierarchy(((LeafNode) node).getRelation()))
					if (providers[4].addTo(menu, node,
						new GraphRequest(this, node)))
						added = true;
			}

			if (providers[5].addTo(menu, node, new GraphRequest(this, node)))
				added = true;
		}

		return added;
	}

}
