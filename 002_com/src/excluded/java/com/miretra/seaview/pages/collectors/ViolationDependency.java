/*
 * Adapts a graph edge to the layering runtime's dependency interface and keeps counters on the
 * owning LayeringViolationsCollector. Edges flagged incoming count as removed dependencies, and
 * edges flagged outgoing count as new. Population is counted when the object is built, and
 * violation totals are counted when violates is called.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.EdgeFlags;
import com.miretra.foundation.layering.runtime.LSRDependency;

import org.jdom.Element;

class ViolationDependency implements LSRDependency {

	final Edge edge;

	final LayeringViolationsCollector owner;

	private boolean counted = false;

	ViolationDependency(LayeringViolationsCollector owner, Edge edge) {
		this.owner = owner;
		this.edge = edge;
		// Population counts only edges that are not flagged incoming, weighted by edge weight.
		if (!EdgeFlags.isIncoming(edge)) {
			owner.population++;
			owner.populationWeighted += edge.getWeight();
		}
	}

	@Override
	public Edge getEdge() {
		return edge;
	}

	@Override
	public Object getSource() {
		return edge.from;
	}

	@Override
	public String getNavigatableSourceName() {
		return describeNode(edge.from);
	}

	@Override
	public Object getTarget() {
		return edge.to;
	}

	@Override
	public String getNavigatableTargetName() {
		return describeNode(edge.to);
	}

	protected String describeNode(Node n) {
		if (owner.layeringModel != null) {
			// Names are the node text followed by the separator and X; without a layering model
			// this throws IllegalStateException.
			return n.toString() + owner.layeringModel.getSeparator() + 'X';
		} else {
			throw new IllegalStateException("No pattern provider available");
		}
	}

	@Override
	public boolean isNew() {
		return EdgeFlags.isOutgoing(edge);
	}

	@Override
	public org.jdom.Element toElement() {
		org.jdom.Element elm = new org.jdom.Element("dependency");
		owner.addAttribute(elm, "from", edge.from);
		owner.addAttribute(elm, "to", edge.to);
		return elm;
	}

	@Override
	public void violates(Object rule, Object rid) {

		owner.violatedRules.add(rule);
		if (!counted) {
			// Removed edges feed only the removed counters, never the total.
			if (EdgeFlags.isIncoming(edge)) {
				owner.removed++;
				// A zero-weight edge still counts as 1 in the weighted sums: weight 0 adds 1,
				// while weight 3 adds 3.
				if (edge.getWeight() != 0) {
					owner.removedWeighted += edge.getWeight();
				} else {
					owner.removedWeighted++;
				}

			} else {
				owner.total++;
				if (edge.getWeight() != 0) {
					owner.totalWeighted += edge.getWeight();
				} else {
					owner.totalWeighted++;
				}
				// Edges flagged outgoing count in both the total and the added counters.
				if (EdgeFlags.isOutgoing(edge)) {
					owner.added++;
					if (edge.getWeight() != 0) {
						owner.addedWeighted += edge.getWeight();
					} else {
						owner.addedWeighted++;
					}

				}
			}

		}

	}

	@Override
	public int getWeight() {
		return edge.getWeight();
	}

}
