/*
 * Unhides one node as a restructuring action. apply resolves the source FqnReference and calls
 * deleteNode on the node, and undo calls detachFromParent(true) on it. Only the source reference
 * is persisted, and isUndoable reports false.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.restructuring.actions.Hideable;

import com.miretra.foundation.hinode.FqnReference;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom.Element;

/**
 * An action that unhides a node in the model.
 * 
 *
 */
public class UnhideNode extends RestructureAction implements Hideable {

	public static String typeName = "unhide";

	/** load time */
	FqnReference source = null;

	/** apply time */
	HiNode node = null;

	UnhideNode(Element element) {
		super(element);
	}

	UnhideNode(HiNode node) {
		// The live node is kept so that getModelItem answers before apply, and source lets a
		// replay find the node again.
		super("Unhide " + node.getLabel(true));

		this.node = node;
		this.source = new FqnReference(node);
	}

	@Override
	public boolean isUndoable() {
		// This action reports itself as not undoable.
		return false;
	}

	/** Called when scrapping this prior to replay */
	@Override
	public void reset() {
		super.reset();
		node = null;
	}

	@Override
	public NavigatableItem getNavigatable() {
		return source.toNavigatableItem();
	}

	@Override
	public String getType() {
		return typeName;
	}

	@Override
	public HiNode getModelItem() {
		return node;
	}

	@Override
	protected Element writeParams(Element root) {
		Element elParams = new Element("params");		
		root.addContent(elParams);

		source.writeTo("source", elParams);
		return elParams;
	}

	@Override
	void loadFromElement() {
		Element element = this.element.getChild("params");
		source = new FqnReference(element, "source");
	}

	@Override
	public String getDescriptionText() {
		if (source == null) {
			return "Source cannot be null";
		}
		return null;
	}

	@Override
	protected String apply(HierarchyModel logicalModel, int cycle) {

		node = source.findNode(logicalModel, cycle, false);
		if (node == null) {
			return "Source not found.";
		}

		// deleteNode returning false becomes the "Unhide failed." message.
		if (node.deleteNode()) {
			return null;
		}
		return "Unhide failed.";

	}

	@Override
	protected String undo(int cycle, boolean btAdvancing) {
		// undo uses the node given at construction or resolved by apply; after reset, node is null
		// until apply runs again.
		if (node.detachFromParent(true)) {
			return null;
		}
		return "Unfilter undo failed.";
	}
}
