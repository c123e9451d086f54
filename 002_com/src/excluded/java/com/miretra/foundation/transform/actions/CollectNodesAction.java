/*
 * Gathers the items given at construction into a set of nodes and relations, builds one
 * restructure op from them and checks it through the set summary. It extends the delete-items
 * action for its item list, but both delete hooks throw, so that deletion path must never be
 * reached. getLabel does the work and returns null or an error text, and subclasses swap the op
 * through restructureNodes.
 */
package com.miretra.foundation.transform.actions;

import com.miretra.foundation.cluster.RelationBuilder;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringRelation;
import com.miretra.foundation.layering.actions.OpDeleteItems;
import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.RestructureAction;
import com.miretra.foundation.restructuring.plan.SetSummary;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CollectNodesAction extends OpDeleteItems {
	protected SetSummary context;

	public CollectNodesAction(SetSummary context, Diagram m,
			Collection<Object> items) {
		super(m);
		this.context = context;
		// A null collection leaves the item list empty, so getLabel later builds no op and returns
		// null.
		if (items != null)
			for (Iterator<Object> i = items.iterator(); i.hasNext();) {
				Object item = i.next();
				addItem(item);
			}
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	public boolean isDirty() {
		return true;
	}

	@Override
	public boolean isPresent() {
		return false;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public String getLabel() {
		String error = null;
		// The map's keys act as a set, so an item reached twice gives one entry; the values are
		// unused.
		HashMap map = new HashMap();
		for (Object item : this.items) {
			HiNode node;
			if ((item instanceof LayeringCell)) {
				LayeringCell cell = (LayeringCell) item;
				// Literal-pattern cells are expanded into their nodes by CellNodes; other cells
				// contribute their pattern's node only when both the pattern and the node exist.
				if (cell.hasLiteralPattern()) {
					CellNodes.collect(cell, map);
				} else if ((cell.getPattern() != null)
						&& (cell.getPattern().getNode() != null))
					map.put(cell.getPattern().getNode(), null);
			} else {
				// An aggregated dependency is turned into a relation and stored next to the nodes;
				// items of any other type are ignored.
				if ((item instanceof AggregatedDependency)) {
					RelationBuilder rb = new RelationBuilder(
							(AggregatedDependency) item);
					map.put(rb.toRelation(true), null);
				} else if ((item instanceof HiNode)) {
					node = (HiNode) item;

					map.put(node, null);
				}
			}
		}
		// With nothing collected no op is built and null is returned.
		if (map.size() > 0) {
			try {
				List<Object> nodes = new ArrayList(map.keySet());
				RestructureAction action = restructureNodes(nodes);
				error = this.context.describeItem(action);

				if (error == null) {
					getCells().addAll(
							(List) this.model.getNodes(true,
									true, true));
				}
			} catch (Exception ex) {
				// Unlike the sibling actions, failures here are rethrown wrapped instead of being
				// returned as text.
				throw new RuntimeException(ex);
			}
		}

		return error;
	}

	/**
	 * Hook for subclasses; the default builds a collect op from the gathered list.
	 */
	protected RestructureAction restructureNodes(List<Object> nodes) {
		return RSOpFactory.createCollectOp(nodes);
	}

	@Override
	protected void deleteCell(LayeringCell lc) {
		throw new IllegalStateException("Should never be called");
	}

	@Override
	protected void deleteRelation(LayeringRelation relation) {
		throw new IllegalStateException("Should never be called");
	}
}
