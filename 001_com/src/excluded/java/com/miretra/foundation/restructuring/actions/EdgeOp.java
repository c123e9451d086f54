/*
 * Base for actions on the single graph edge between two entity nodes, named by from and to FQN
 * keys. The keys are set from an edge node's two ends, from two view nodes, or from the "params"
 * XML child. Apply and undo share one path: resolve both keys, require each node to be a
 * container, look up the edge, then pass it to the subclass's applyEdgeAction with a flag that
 * tells apply from undo. Resolved nodes stay cached in fromNode and toNode until reset clears
 * them.
 */
package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hiView.EdgeNode;
import com.miretra.foundation.hiView.FqnDescriptor;
import com.miretra.foundation.hiView.HiNodeBase;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom2.Element;

public abstract class EdgeOp extends RestructuringAction {

	protected HiNodeBase fromNode;
	protected FqnDescriptor fromKey = null;

	protected HiNodeBase toNode;
	protected FqnDescriptor toKey = null;

	EdgeOp(Element e) {
		super(e);
	}

	EdgeOp(EdgeNode en, String desc) {
		super(desc);
		// End 0 becomes the from key and end 1 the to key, so direction follows the edge node's
		// end order.
		fromKey = new FqnDescriptor(en.getEnd((byte) 0));
		toKey = new FqnDescriptor(en.getEnd((byte) 1));
	}

	EdgeOp(HiViewNode from, HiViewNode to, String desc) {
		super(desc);
		fromKey = new FqnDescriptor(from);
		toKey = new FqnDescriptor(to);
	}

	public void reset() {
		super.reset();
		fromNode = null;
		toNode = null;
	}

	public HiViewNode getNode() {
		return fromNode;
	}

	public String getDetail() {
		return fromKey != null ? fromKey.fqn : null;
	}

	public NavigatableItem getNavigatable() {
		return fromKey.toNavigatableItem();
	}

	protected Element storeParams(Element parent) {

		Element ret = new Element("params");
		parent.addContent(ret);

		// Both keys are written without a null check; validate is where a missing key is reported.
		fromKey.writeXml("from", ret);
		toKey.writeXml("to", ret);
		return ret;

	}

	public String validate() {

		if (fromKey == null) return "Can't process edge action because from is null";
		if (toKey == null) return "Can't process edge action because to is null";

		return null;

	}

	void readParams() {

		// Expects the "params" child written by storeParams to be present.
		Element params = element.getChild("params");

		fromKey = new FqnDescriptor(params, "from");
		toKey = new FqnDescriptor(params, "to");

	}

	protected String apply(ViewTree view, int version) {
		return resolveEdgeAction(view, version, true);
	}

	protected String doUndo(int version, boolean augment) {

		// Relies on fromNode and toNode set by an earlier apply. Undo is refused when either end
		// is relocatable; otherwise it reruns the same resolution against the from-node's view
		// with isApply false.
		if (fromNode.isRelocatable() || toNode.isRelocatable()) return "Cannot undo \"" + description + "\".";
		return resolveEdgeAction(fromNode.getView(), version, false);

	}

	/**
	 * Resolves from and to as entity nodes and checks that an edge joins them.
	 * @return null on success or an error message.
	 */
	public String resolveSource(ViewTree view, int version) {

		HiViewNode r = this.fromKey.resolveNode(view, version, false);
		if (r == null) return "Source node not found.";
		if (!r.isContainer()) return "Source node is not an entity node.";
		fromNode = (HiNodeBase) r;

		// The cast comes before the null check, and a null result passes through the cast
		// unchanged.
		r = (HiNodeBase) toKey.resolveNode(view, version, false);
		if (r == null) return "To node not found.";
		if (!r.isContainer()) return "To node is not an entity node.";
		toNode = (HiNodeBase) r;

		// Returns null only when both ends resolve to containers joined by an edge.
		if (fromNode.getGraphNode().findEdge(toNode.getGraphNode()) == null) return "Edge between from and to not found.";
		return null;

	}

	private String resolveEdgeAction(ViewTree view, int version, boolean isApply) {

		String error = resolveSource(view, version);
		if (error != null) return error;

		// The edge is looked up again because resolveSource returns only an error string. The null
		// check keeps the promise that applyEdgeAction never gets a null edge.
		Edge e = fromNode.getGraphNode().findEdge(toNode.getGraphNode());
		if (e == null) return "Edge between from and to not found.";

		return applyEdgeAction(view, e, isApply);

	}

	/**
	 * The edge passed is never null.
	 */
	protected abstract String applyEdgeAction(ViewTree view, Edge e, boolean isApply);

}
