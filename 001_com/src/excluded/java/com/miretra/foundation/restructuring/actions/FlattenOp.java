/*
 * Flattens either the view root or a given container, stored under the "flatten-v2" type. The
 * first apply of an instance built in code generates its child move, rename, wrap and remove
 * actions from the live tree, then sets fromXml. Any later apply, and any instance read from XML,
 * replays the stored children instead and marks each RemoveNode to act only when it holds no
 * entities. With flattenLeafFolders true, every excluded descendant is lifted to the container and
 * the container's included children are removed. With it false, folders holding excluded nodes are
 * lifted whole, the other included folders are removed, and the container's own excluded children
 * are wrapped in a new folder.
 */
package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.FqnDescriptor;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeIndex;
import com.miretra.foundation.hiView.NodeIterator;
import com.miretra.foundation.hiView.SortKeyProvider;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.util.MultiKeySorter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

public class FlattenOp extends ActionGroup {

	private final static MultiKeySorter sorter = SortKeyProvider.defaultSorter();

	public static String NAME3 = "flatten-v2";

	private FqnDescriptor container = null;

	private boolean flattenLeafFolders = true;

	private HiViewNode containerNode = null;

	/**
	 * False only for an instance built in code that has not yet applied. It is set by readParams
	 * and by flattenContainer, and decides whether apply generates children or replays stored
	 * ones.
	 */
	private boolean fromXml = false;

	FlattenOp(Element el) {
		super(el);
	}

	FlattenOp(boolean delete) {
		super("Flatten root");
		container = new FqnDescriptor(); // the root
		this.flattenLeafFolders = delete;
	}

	FlattenOp(HiViewNode node, boolean delete) {
		super("Flatten " + node.getPathName(true));
		// Caching the node lets the first apply skip resolving the key.
		containerNode = node;
		container = new FqnDescriptor(node);
		this.flattenLeafFolders = delete;
	}

	public void reset() {

		super.reset();
		// Clears only the cached node; the children and fromXml stay, so the next apply
		// re-resolves the container and replays the stored list.
		containerNode = null;
	}

	public String getType() {
		return NAME3;
	}

	public NavigatableItem getNavigatable() {
		return container.toNavigatableItem();
	}

	protected Element writeParams2(Element parent) {

		Element ret = new Element("params");
		parent.addContent(ret);

		container.writeXml("container", ret);
		ret.setAttribute("flattenLeafFolders", flattenLeafFolders + "");

		return ret;

	}

	void readParams() {

		Element params = element.getChild("params");
		container = new FqnDescriptor(params, "container");
		String flatLeaves = params.getAttributeValue("flattenLeafFolders");
		if(flatLeaves != null) {
			this.flattenLeafFolders = Boolean.parseBoolean(flatLeaves);
		}
		// Stored children are read from the element, so apply must not regenerate them.
		fromXml = true;
		super.readParams();

	}

	public String validate() {

		String result = super.validate();
		if(result == null) {
			if(container == null) {
				result = "Container cannot be null";
			}
		}
		return result;

	}

	protected boolean allowsEmpty() {
		return true;
	}

	public HiViewNode getNode() {
		return containerNode;
	}

	protected String apply(ViewTree view, int version) {

		if(this.containerNode == null) {
			this.containerNode = container.resolveNode(view, version, false);
		}

		if(containerNode == null)
			return "Container not found.";

		if(!fromXml) {
			flattenContainer(containerNode);
		} else {
			for(RestructuringAction action : this.getChildren()) {
				// On replay each stored removal is limited to nodes that hold no entities.
				if(action instanceof RemoveNode) {
					((RemoveNode)action).onlyIfEmptyOfEntities = true;
				}
			}
		}

		return super.apply(view, version);
	}

	protected void flattenContainer(HiViewNode node) {
		// The list is rebuilt from scratch, dropping any children read or generated before.
		this.children.clear();
		/*
		 * Build a name map for checking name clashes
		 */
		NodeIndex nameMap = RestructuringUtil.buildNameMap(node);
		if(flattenLeafFolders) {
			/* 1. Move all excluded nodes up to the container level */
			this.relocateExcluded(node, node, nameMap);
			/* 2. Remove the included children of the container */
			NodeIterator ni = node.iterateChildren();
			while(ni.hasNext()) {
				HiViewNode n = ni.next();
				if(n.isIncluded()) {
					this.children.addAction(new RemoveNode(n));
				}
			}
		} else {
			/*
			 * Loop sorted included descendants.  The ones that have excluded children
			 * are moved up to the container, the others are removed.
			 */
			List candidates = new ArrayList();
			// Yields a post-order list, with descendants before their parent and each level in
			// sorter order. For example, container C holding included A, which holds included B,
			// gives [B, A].
			this.collectDescendants(node, candidates);
			Iterator it = candidates.iterator();
			while(it.hasNext()) {
				HiViewNode n = (HiViewNode)it.next();
				if(this.hasExcludedChild(n)) {
					// A folder already directly under the container needs no move.
					if(n.getParent2() != node) {
						// Uses assignName here, whereas relocateExcluded uses assignUniqueName.
						Rename rn = RestructuringUtil.assignName(n, nameMap);
						if(rn == null) {
							this.children.addAction(new MoveAction(n, node));
						} else {
							this.children.addAction(rn);
							this.children.addAction(new MoveAction(n.getParent2(), rn.newName, n.getType(), node));
						}
					}
				} else {
					this.children.addAction(new RemoveNode(n));
				}
			}
			/*
			 * Wrap the container's own excluded children in a new folder
			 */
			if(this.hasExcludedChild(node)) {
				List items = new ArrayList();
				it = node.getChildSnapshot().iterator();
				while(it.hasNext()) {
					HiViewNode n = (HiViewNode)it.next();
					if(!n.isIncluded()) {
						items.add(n);
					}
				}
				// The wrapper's name is checked against the same name map, from the container's
				// display name and "folder".
				String name = RestructuringUtil.uniqueName(nameMap, node.getDisplayName(false), "folder");
				this.children.addAction(new WrapAction(items, node, name, true));
			}
		}
		// Marks the list as built, so a second apply replays it instead of generating it again.
		fromXml = true;
	}

	private void collectDescendants(HiViewNode top, List list) {
		Iterator it = sorter.sort(top.getChildSnapshot()).iterator();
		while(it.hasNext()) {
			HiViewNode n = (HiViewNode)it.next();
			if(n.isIncluded()) {
				collectDescendants(n, list);
				list.add(n);
			}
		}
	}

	/**
	 * True only for an included node with at least one excluded child. For example, a folder with
	 * one included and one excluded child gives true.
	 */
	private boolean hasExcludedChild(HiViewNode n) {

		if(!n.isIncluded())
			return false;

		if(n.getChildCount() == 0)
			return false;

		Iterator it = n.getChildSnapshot().iterator();
		while(it.hasNext()) {
			if(!((HiViewNode)it.next()).isIncluded())
				return true;
		}
		return false;
	}

	private void relocateExcluded(HiViewNode dest, HiViewNode src, NodeIndex nameMap) {

		/*
		 * Iterate source children
		 */
		Iterator it = sorter.sort(src.getChildSnapshot()).iterator();
		while(it.hasNext()) {
			HiViewNode sn = (HiViewNode)it.next();
			/*
			 * Is it excluded
			 */
			if(!sn.isIncluded()) {
				if(sn.getParent2() != dest) {
					/*
					 * Yep so move, renaming if needed
					 */
					Rename rn = RestructuringUtil.assignUniqueName(sn, nameMap);
					if(rn == null) {
						this.children.addAction(new MoveAction(sn, dest));
					} else {
						this.children.addAction(rn);
						this.children.addAction(new MoveAction(sn.getParent2(), rn.newName, sn.getType(), dest));
					}
				}
			} else {
				/*
				 * Nope so recurse, if allowed
				 */
				if(sn.allowsChildren()) {
					// Unlike FlattenLeafOp, recursion never stops at leaf folders.
					this.relocateExcluded(dest, sn, nameMap);
				}
			}
		}
	}

}
