/*
 * Shared base for actions on the edge between two entity nodes. The two endpoints are kept as path
 * snapshots, fromSource and toSource, which are saved by writeParams and restored by loadParams.
 * On apply or undo, resolveEdge finds both nodes in a view, requires each to be stateful, looks up
 * the graph edge between their elements and passes it to the subclass's applyEdge. A flag tells
 * applyEdge whether it is applying or undoing. The resolved nodes stay cached in fromEntity and
 * toEntity until reset.
 */
package com.miretra.foundation.action;

import com.miretra.foundation.views.Edge;
import com.miretra.foundation.views.FqnSnapshot;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ModelNode;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom.Element;

public abstract class EdgeAction extends Action2 {

	/**
	 * Set by the Edge or Item constructors, or by loadParams when the action is restored from XML;
	 * validate reports either one that is still null.
	 */
	protected FqnSnapshot fromSource = null;
	protected FqnSnapshot toSource = null;
	/**
	 * Live nodes found by resolveEdge; both are null before any apply and again after reset.
	 */
	protected ModelNode fromEntity;
	protected ModelNode toEntity;

	EdgeAction(Element e) {
		super(e);
	}
	
	EdgeAction(Edge e, String description) {
		super(description);
		// Endpoint 0 is the from side and endpoint 1 is the to side.
		this.fromSource = new FqnSnapshot(e.getEndpoint((byte) 0));
		this.toSource = new FqnSnapshot(e.getEndpoint((byte) 1));
	}
	
	EdgeAction(Item from, Item to, String description) {
		super(description);
		this.fromSource = new FqnSnapshot(from);
		this.toSource = new FqnSnapshot(to);
	}
	
	@Override
	public void reset() {
		super.reset();
		this.fromEntity = null;
		this.toEntity = null;
	}
	
	@Override
	public Item getNode() {
		// Null until resolveEdge has found the source node.
		return fromEntity;
	}
	
	@Override
	public NavigatableItem getNavigatableItem() {
		return fromSource.toNavigatableItem();
	}

	@Override
	protected Element writeParams(Element e) throws Exception {

		// The child names "from" and "to" must match the ones loadParams reads back.
		Element p = new Element("params");
		e.addContent(p);
		fromSource.writeTo("from", p);
		toSource.writeTo("to", p);
		return p;
	}

	@Override
	public String validate() {
		if (fromSource == null)
			return "Can't process edge action because from is null";
		if (toSource == null)
			return "Can't process edge action because to is null";
		return null;
	}

	@Override
	void loadParams() throws Exception {
		Element p = element.getChild("params");
		
		fromSource = new FqnSnapshot(p, "from");
		toSource = new FqnSnapshot(p, "to");
	}
	
	@Override
	protected String doApply(ItemTree view, int param) throws Exception {
		return resolveEdge(view, param, true);
	}

	@Override
	protected String doUndo(int param) throws Exception {
		// Without both entities from an earlier apply, undo is refused. Undo resolves the edge
		// again in the view of the from entity.
		if (fromEntity == null || toEntity == null || fromEntity.isAttached() || toEntity.isAttached())
			return "Cannot undo \"" + description + "\".";
		
		return resolveEdge(fromEntity.getView(), param, false);
	}
	

	/**
	 * Returns applyEdge's result when the edge exists and an error message otherwise. fromEntity
	 * is set before the to node is looked up, so a failure on the to side still leaves fromEntity
	 * set by this call.
	 */
	private String resolveEdge(ItemTree view, int param, boolean forApply) {
		Item sNode = fromSource.findItem(view, param, false);
		if (sNode == null)
			return "Source node not found.";
		
		// The ModelNode cast below depends on this isStateful check; the same check guards the
		// second cast.
		if (!sNode.isStateful())
			return "Source node is not an entity node.";
		
		this.fromEntity = (ModelNode) sNode;
		
		sNode = toSource.findItem(view, param, false);
		if (sNode == null)
			return "To node not found.";
		
		if (!sNode.isStateful())
			return "To node is not an entity node.";
		
		this.toEntity = (ModelNode) sNode;
		
		// The lookup runs from the from node's element to the to node's element.
		com.miretra.foundation.graph.Edge edge = fromEntity.getElement2().findEdge(toEntity.getElement2());
		if (edge != null) {
			return applyEdge(view, edge, forApply);
		}
			
		return "Edge between from and to not found.";
	}
	
	protected abstract String applyEdge(ItemTree view, com.miretra.foundation.graph.Edge edge, boolean forApply);
}
