/*
 * Removes one node from its tree and can put it back. The node is named by a path snapshot,
 * optionally with a child name and type that are resolved at apply time. doApply finds the node,
 * records its parent and detaches it through the overridable isRemovable; doUndo reattaches it
 * under the recorded parent. The snapshot and flags are saved by writeParams and restored by
 * loadParams, and reset clears the live nodes.
 */
package com.miretra.foundation.action;

import com.miretra.foundation.views.FqnSnapshot;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom.Element;

public class RemoveAction extends Action2 {

	public static String removeType = "remove-node";
	private FqnSnapshot source = null;
	private String sourceChildName = null;
	private String sourceChildType = null;
	/**
	 * When true, apply refuses any node that has children. No constructor here sets it; it can
	 * only be set by loadParams.
	 */
	private boolean onlyIfEmpty = false;
	/**
	 * Set by apply, or up front by the Item constructor, and needed by undo, which reattaches
	 * sourceNode under parentNode.
	 */
	protected Item sourceNode = null;
	protected Item parentNode = null;

	RemoveAction(Element e) {
		super(e);
	}
	
	RemoveAction(FqnSnapshot snapshot) {
		super("Remove " + snapshot.fqn);
		this.source = snapshot;
	}

	RemoveAction(Item removedNode) {
		super("Remove " + removedNode.getPath(true));
		this.sourceNode = removedNode;
		parentNode = sourceNode.getParent2();
		this.source = new FqnSnapshot(removedNode);
	}

	RemoveAction(Item removedNode, String childToRemove, String childType) {
		super("Remove " + childToRemove + " from " + removedNode.getPath(true));
		// Here removedNode is the node whose child is removed. sourceNode and parentNode stay null
		// until apply.
		this.source = new FqnSnapshot(removedNode);
		this.sourceChildName = childToRemove;
		this.sourceChildType = childType;
	}

	@Override
	public void reset() {
		super.reset();
		this.parentNode = null;
		this.sourceNode = null;
	}

	@Override
	public NavigatableItem getNavigatableItem() {
		return source.toNavigatableItem();
	}
	
	public Item getSourceNode() {
		return sourceNode;
	}

	@Override
	public String getType() {
		return RemoveAction.removeType;
	}

	/*
	 * Returns the parent node of the node to be removed.
	 */
	@Override
	public Item getNode() {
		return parentNode;
	}
	
	@Override
	protected Element writeParams(Element e) throws Exception {
		Element p = new Element("params");
		e.addContent(p);
		this.source.writeTo("source", p);
		// Attributes are written only for non-default values, so when they are absent loadParams
		// keeps the field defaults.
		if (onlyIfEmpty)
			p.setAttribute("onlyIfEmpty", (new Boolean(onlyIfEmpty)).toString());
		if (sourceChildName != null)
			p.setAttribute("sourceChildName", sourceChildName);
		if (sourceChildType != null)
			p.setAttribute("sourceChildType", sourceChildType);
		return p;
	}

	@Override
	void loadParams() throws Exception {
		Element p = element.getChild("params");
		this.source = new FqnSnapshot(p, "source");
		String onlyIfEmptyS = p.getAttributeValue("onlyIfEmpty");
		if (onlyIfEmptyS != null)
			onlyIfEmpty = (new Boolean(onlyIfEmptyS)).booleanValue();
		if (p.getAttributeValue("sourceChildName") != null)
			sourceChildName = p.getAttributeValue("sourceChildName");
		if (p.getAttributeValue("sourceChildType") != null)
			sourceChildType = p.getAttributeValue("sourceChildType");
	}

	@Override
	public String validate() {
		if (source == null)
			return "Source cannot be null";
		return null;
	}

	@Override
	protected String doApply(ItemTree view, int param) throws Exception {
		this.sourceNode = source.findItem(view, param, false);
		if (sourceNode == null)
			return "Source not found.";

		if (sourceChildName != null) {
			// go down to child level in hierarchy
			sourceNode = ActionUtils.findChild(sourceNode, sourceChildName, sourceChildType);
			if (sourceNode == null) {
				return "Could not find child " + sourceChildName + " in " + source;
			}
		}

		// The parent is recorded before detaching so that undo can reattach the node there. It
		// stays set even when the onlyIfEmpty check below refuses the removal.
		this.parentNode = sourceNode.getParent2();

		if (onlyIfEmpty && sourceNode.getChildren().size() > 0)
			return "Non empty source cannot be removed in this case.";

		if (isRemovable())
			return null;

		return "Removal failed.";
	}

	/**
	 * Detaches the source node; returns whether that succeeded.
	 */
	protected boolean isRemovable() {
		return sourceNode.detachNoReorder();
	}

	@Override
	protected String doUndo(int param) throws Exception {
		if (parentNode == null || (!parentNode.isInTree()))
			return "Parent is not attached.";
		
		if (parentNode.isAttached())
			return "Cannot undo \"" + description + "\".";

		// addChild runs first so that getRoot below returns the root of the tree the node has
		// rejoined; the state flags are then recomputed from that root.
		parentNode.addChild(sourceNode);
		
		sourceNode.getRoot().computeAllStateFlags();
		Item.invalidateUp(parentNode, (Item)null);
		
		return null;
	}

}
