/*
 * Deprecated flatten action stored under the "flatten" type. Each apply clears its child list and
 * rebuilds it from the live tree under a resolved container. Excluded descendants are moved up to
 * the container, renamed when names clash. Leaf folders are optionally moved up whole, and
 * included folders get RemoveNode actions. The group's apply then runs the generated list. The
 * container key and the flattenLeafFolders flag round-trip through a "params" XML child.
 */
package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.FqnDescriptor;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeIndex;
import com.miretra.foundation.hiView.SortKeyProvider;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.util.MultiKeySorter;

import java.util.Iterator;

import org.jdom2.Element;

/**
 * Flattens the folders below a container.
 */
@Deprecated
public class FlattenLeafOp extends ActionGroup {
	
	/**
	 * Sorts siblings before they are moved.
	 */
	private final static MultiKeySorter sorter = SortKeyProvider.defaultSorter();

	/**
	 * Type tag for this class, separate from the parent's "group-move", so the factory rebuilds a
	 * FlattenLeafOp rather than a plain group.
	 */
	public static String NAME2 = "flatten";

	private FqnDescriptor container = null;
	
	/**
	 * When true, leaf folders are removed and only their excluded contents are lifted. When false,
	 * leaf folders are kept and moved whole to the container.
	 */
	private boolean flattenLeafFolders = true;

	/**
	 * We build this when we apply 
	 */
	private HiViewNode containerNode = null;
	
	FlattenLeafOp(Element el) {
		super(el);
	}
	
	public void reset() {
		
		super.reset();
		containerNode = null;
		// The children are cleared as well because apply regenerates them, so no stale actions
		// survive a reset.
		children.clear();
		
	}

	public String getType() {
		return NAME2;
	}
	
	public NavigatableItem getNavigatable() {
		return container.toNavigatableItem();
	}
	
	protected Element writeParams2(Element parent) {
		
		Element ret = new Element("params");
		parent.addContent(ret);
		
		container.writeXml("container", ret);
		
		ret.setAttribute("flattenLeafFolders", flattenLeafFolders+"");
		
		return ret;
		
	}

	void readParams() {
		
		Element params = element.getChild("params");
		container = new FqnDescriptor(params, "container");
		// A missing attribute keeps the default of true.
		String flatLeaves = params.getAttributeValue("flattenLeafFolders");
		if(flatLeaves != null) {
			this.flattenLeafFolders = Boolean.parseBoolean(flatLeaves);
		}
		// The parent's keys are read after this class's own "params" child.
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
		
		this.children.clear();
		
		// Resolved afresh on every apply; getNode returns null until an apply has run.
		containerNode = container.resolveNode(view, version, false);
		
		if(containerNode == null)
			return "Container not found.";
		
		/*
		 * Walk to find the excluded guys.  These are moved up to the container.
		 */
		NodeIndex nameMap = RestructuringUtil.buildNameMap(containerNode);
		// These moves are queued ahead of the RemoveNode actions that flattenContainer adds later
		// in the list.
		this.relocateExcluded(containerNode, containerNode, nameMap);
		
		if(!flattenLeafFolders) {
			this.relocateIncluded(containerNode, containerNode, nameMap);
		}
		
		flattenContainer(containerNode);
		
		return super.apply(view, version);
	}
	
	private void relocateIncluded(HiViewNode dest, HiViewNode src, NodeIndex nameMap) {
		
		// Descends only through included folders that are not leaf folders. A leaf folder already
		// directly under dest is skipped.
		Iterator it = sorter.sort(src.getChildSnapshot()).iterator();
		while(it.hasNext()) {
			HiViewNode n = (HiViewNode)it.next();
			if(n.isIncluded()) {
				if(this.isLeafFolder(n)) {
					if(n.getParent2() != dest) {
						// A null Rename means the name does not clash. Otherwise the rename is
						// queued first, and the move names the node by parent, new name and type,
						// because it runs after the rename.
						Rename rn = RestructuringUtil.assignUniqueName(n, nameMap);
						if(rn == null) {
							this.children.addAction(new MoveAction(n, dest));
						} else {
							this.children.addAction(rn);
							this.children.addAction(new MoveAction(n.getParent2(), rn.newName, n.getType(), dest));
						}
					}
				} else {
					this.relocateIncluded(dest, n, nameMap);
				}
			}
		}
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
					// When leaf folders are kept, recursion stops at them, so their excluded
					// children stay inside.
					if(flattenLeafFolders || !this.isLeafFolder(sn)) {
						this.relocateExcluded(dest, sn, nameMap);
					}
				}
			}
		}
	}
	
	/**
	 * True only for an included node that has at least one child and no included child. For
	 * example, a folder holding only two excluded nodes is a leaf folder, while an empty folder or
	 * a folder with one included child is not.
	 */
	private boolean isLeafFolder(HiViewNode n) {
		
		if(!n.isIncluded())
			return false;
		
		if(n.getChildCount() == 0)
			return false;
		
		Iterator it = n.getChildSnapshot().iterator();
		while(it.hasNext()) {
			if(((HiViewNode)it.next()).isIncluded())
				return false;
		}
		return true;
	}
	
	private void flattenContainer(HiViewNode node) {
		flattenDescendants(node, false);
	}
	
	private void flattenDescendants(HiViewNode node, boolean includeSelf) {
		Iterator it = node.getChildSnapshot().iterator();
		while(it.hasNext()) {
			HiViewNode n = (HiViewNode)it.next();
			if(n.isIncluded()) {
				if(this.isLeafFolder(n)) {
					/*
					 * This will be left alone if not flattening
					 * leaves.
					 * 
					 * ie it is only removed if it is flattened.
					 */
					if(flattenLeafFolders && !n.isRoot()) {
						// The root is never removed, even when it is a leaf folder.
						this.children.addAction(new RemoveNode(n));
					}
				} else {
					flattenDescendants(n, true);
				}
			}
		}
		// Removes the node itself after its children are handled, sparing kept leaf folders. For
		// example, take container C holding included F, which holds leaf folder G. With
		// flattening, G is removed by the leaf branch and F here. Without flattening, G stays and
		// only F is removed.
		if(includeSelf && (flattenLeafFolders || !isLeafFolder(node))) {
			this.children.addAction(new RemoveNode(node));
		}
	}
	
}
