/*
 * Tags the items one dependency step away from the selected items in one direction, or their whole
 * dependency chain when transitive is set. applyTag resets the per-run state, and then
 * SelectionSet.dispatchTo calls onElementSelected for each selected item. Each call adds that
 * item's related items to visited. For a transitive run, the set is replaced by its closure over
 * graph edges, and every item collected is then passed to tagElement.
 */
package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.views.Edge;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ModelNode;
import com.miretra.foundation.views.Relationship;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.widgets.relations.BinaryRelationship;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DependencyTagger extends UnsupportedTagger {
	/**
	 * A value of 1 makes the selected item the second endpoint of the relationship and any other
	 * value makes it the first; the menu uses 1 for "Uses selected" and 0 for "Used by selected".
	 */
	public final byte direction;

	public final boolean transitive;

	private Set visited; // items collected by the onElementSelected callbacks

	private boolean firstCall; // true until the first element has been seen

	public DependencyTagger(byte direction, boolean transitive) {
		this.direction = direction;
		this.transitive = transitive;
	}

	@Override
	protected void applyTag(TagSet collection) {
		this.visited = new HashSet();
		this.firstCall = true;

		SelectionSet.dispatchTo(collection, this);

		if (this.transitive) {
			this.visited = collectTransitive(visited, direction);
		}

		Iterator i = this.visited.iterator();
		while (i.hasNext()) {
			tagElement((ModelNode) i.next());
		}
	}

	// DISPATCH CALLBACK ---------------------------------------------

	public void onElementSelected(Item element) {

		// walk up/down the dependencies one step and collect the
		// related elements; the first element is collected too

		if (firstCall) {
			// Only the first dispatched element can be collected itself, and only if it is
			// stateful; later elements add only their related items.
			if (element.isStateful()) {
				this.visited.add(element);
			}

			this.firstCall = false;
		}

		BinaryRelationship base;
		if (direction == 1) {
			base = new BinaryRelationship(null, element, true);
		} else {
			base = new BinaryRelationship(element, null, true);
		}

		Set set = base.getRelated(GraphEdge.getFlag(direction));
		Iterator i = set.iterator();
		while (i.hasNext()) {
			visited.add(i.next());
		}

	}

	// UNUSED CALLBACKS ---------------------------

	public void onGraphChanged(GraphEdge heNode) {
	}

	public void onSourceChanged(Edge edge) {
	}

	public void onMetricChanged(Relationship edgeGroup) {
	}

	// UTILS ------------------------------------------------------------

	private Set collectTransitive(Set visited, byte direction) {
		HashSet temp = new HashSet();
		Iterator i = visited.iterator();
		while (i.hasNext()) {
			collectTransitiveFrom(temp, direction, (ModelNode) i.next());
		}
		return temp;

	}

	private void collectTransitiveFrom(Set set, byte direction, ModelNode n) {

		// Stopping at items already collected ends cycles in the graph and skips items reached by
		// several paths.
		if (set.contains(n)) {
			return;
		}

		// add this node
		set.add(n);

		// traverse our way through the net of graph edges going up/down
		Node node = n.getElement2();

		EdgeIterator iter = node.edgeIterator(direction);
		while (iter.hasNext()) {
			GraphEdge ge = iter.next();
			Node next = ge.getEndpointNode(direction);
			// Graph nodes that have no counterpart in this node's view are not followed.
			ModelNode node1 = (ModelNode) n.getView().findNodeFor(next);
			if (node1 != null) {
				collectTransitiveFrom(set, direction, node1);
			}
		}
	}

}
