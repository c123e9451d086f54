package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.Relationship;
import com.miretra.foundation.hiView.ViewTree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

/**
 * Hides the nodes that lie outside a set of items.
 */
public class IsolateGroupOp extends GroupDelete implements Hideable {

	public static String NAME = "group-isolate";

	private HiViewNode firstItem = null;

    private boolean includeFolders;

    IsolateGroupOp(Element e) {
		super(e);
	}

	/**
	 * Walks down from the root of the view and hides the nodes that lie outside the set.
	 *
	 * @param items the nodes that should not be hidden (each of which may be containers)
	 * @param includeFolders whether included children of included items in the set are hidden as well
	 */
	IsolateGroupOp(List items, boolean includeFolders) {
		// The count in the description covers all the items passed, including the ones filtered
		// out below.
		super("Isolate " + items.size() + " items");
		this.includeFolders = includeFolders;
		List included = new ArrayList();
		Iterator it = items.iterator();
		while(it.hasNext()) {
			Object obj = it.next();
			// Items that are not HiViewNode instances, or are detached, are skipped.
			if(obj instanceof HiViewNode) {
				HiViewNode node = (HiViewNode)obj;
				if(node.isAttached()) {
					included.add(node);
				}
			}
		}
		// With no usable items, no children are created and firstItem stays null, so getNode
		// returns null.
		if(included.size() == 0) return;
		firstItem = (HiViewNode)included.get(0);
		// The tree is taken from the first item; the other items are searched only within that
		// tree.
		ViewTree tree = ((HiViewNode)included.get(0)).getView();
		List hidden = new ArrayList();
		collectIsolated(tree.root, hidden, included);
		Iterator hit = hidden.iterator();
		while(hit.hasNext()) {
			HiViewNode hide = (HiViewNode)hit.next();
			// Attachment is checked again before each hide action is created.
			if(hide.isAttached()) {
				RestructuringAction action = createNodeAction(hide);
				if(action != null) {
					this.children.addAction(action);
				}
			}
		}
	}

	/**
	 * Recursively collects nodes that are eligible for hiding
	 */
	private void collectIsolated(HiViewNode searchingFrom, List hidden, List included) {
		/*
		 * If it is in the set we are not going to hide it, but it could be a container,
		 * so check its children to see if they are to be hidden or not.  Just not this
		 * one.
		 */
		if(included.contains(searchingFrom) && !hasSelectedAncestor(searchingFrom, included)) {
			if(searchingFrom.isIncluded()) {
				Iterator it = searchingFrom.getChildSnapshot().iterator();
				while(it.hasNext()) {
					HiViewNode child = (HiViewNode)it.next();
					collectIsolated(child, hidden, included);
				}
			}
		} else {
			/*
			 * This is not in the set, so hide it, unless its parent is an included
			 * item of the set and the folder option keeps it.  Otherwise look
			 * further down.
			 */
			if(!included.contains(searchingFrom) && !hasSelectedAncestor(searchingFrom, included)) {
				// For a child of an included set item: without includeFolders it is kept; with
				// includeFolders only its excluded children are kept and included ones are hidden.
				if(searchingFrom.getParent2() != null && searchingFrom.getParent2().isIncluded() && included.contains(searchingFrom.getParent2())) {
					if(!includeFolders) {
						return;
					} else if(includeFolders) {
						if(!searchingFrom.isIncluded()) {
							return;
						}
					}
				}
				// Hiding this node covers its subtree, so there is no descent below it.
				hidden.add(searchingFrom);
			} else {
				Iterator it = searchingFrom.getChildSnapshot().iterator();
				while(it.hasNext()) {
					HiViewNode child = (HiViewNode)it.next();
					collectIsolated(child, hidden, included);
				}
			}
		}
	}

	private boolean hasSelectedAncestor(HiViewNode n, List included) {
		Iterator it = included.iterator();
		while(it.hasNext()) {
			HiViewNode in = (HiViewNode)it.next();
			// True when n is a proper ancestor of some set item. The in != n test keeps a node
			// from counting as its own ancestor.
			if(in != n && in.hasAncestor(n)) {
				return true;
			}
		}
		return false;
	}

	public HiViewNode getNode() {
		return firstItem;
	}

	protected boolean allowsEmpty() {
		return true;
	}

	public boolean isEditable() {
		return false;
	}

	public String getType() {
		return NAME;
	}

	protected RestructuringAction createNodeAction(HiViewNode node) {
		return new HideNode(node);
	}

	protected RestructuringAction createElementAction(Relationship rel) {
		return null;
	}

}
