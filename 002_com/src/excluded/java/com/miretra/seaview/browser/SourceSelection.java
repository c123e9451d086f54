/*
 * Visits the contents of a selection and gathers their objects into a set, then answers questions
 * about them: the first object that resolves to an origin node, whether any does, and whether any
 * is an edge, relationship or edge item. Layer cells without a node are expanded into the origin
 * nodes of their items and, recursively, their sub-grid cells. Graphs, view groups and other
 * objects add nothing.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.partition.ViewGroup;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.EdgeItem;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.LSRDependencyImpl;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelRegistry;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * This class collects the objects of a selection into a set.
 */
public class SourceSelection extends HashSet implements ObjectVisitor {

	public final ModelRegistry registry;

	public SourceSelection(ModelRegistry registry) {
		this.registry = registry;
	}

	/**
	 * Collects the selection objects associated with the given selection
	 * target.
	 */
	public void collectSelection(SelectionTarget st) {
		// The target must not be null; its contents may be.
		collectContents(st.getContents());
	}

	public void collectContents(Contents contents) {
		if (contents != null) {
			// Null contents add nothing; otherwise ContentList routes each item to the visit
			// method for its kind.
			ContentList.dispatch(contents, this);
		}
	}

	@Override
	public void visitElement(HiNode hinode) {
		add(hinode);
	}

	@Override
	public void visitGraphNode(Edge gn) {
		add(gn);
	}

	@Override
	public void visitEdge(Graph g) {
		// do nothing
	}

	@Override
	public void visitRelation(EdgeItem ei) {
		add(ei);
	}

	@Override
	public void visitDiagram(Relationship r) {
		add(r);
	}

	@Override
	public void visitLayer(LSRCell cell) {
		// A cell with a node stands for that node alone; only node-less cells are broken down into
		// their items and sub-cells.
		if (cell.getCellNode() == null || cell.getCellNode().getNode() == null) {
			for (Object obj : cell.getItems()) {
				HiNode node = OriginResolver.findOrigin(obj);
				if (node != null) {
					add(node);
				} else {
					// Items with no origin node are logged and skipped, so a cell may add fewer
					// nodes than it holds.
					HeadwayLogger
							.info("Couldn't retrieve HiNode associated with LSRCell");
				}
			}
			if (cell.hasSubGrid()) {
				for (LSRCell tempCell : (List<LSRCell>) cell.getSubGrid()
						.getCells()) {
					// Sub-cells go through the same rule, so nesting of any depth is flattened
					// into this set.
					visitLayer(tempCell);
				}
			}
		} else {
			add(cell.getCellNode().getNode());
		}
	}

	@Override
	public void visitComponent(AggregatedDependency d) {
		// Each dependency in the aggregate adds its own edge, so one aggregated dependency
		// contributes all of its edges.
		for (LSRDependencyImpl dep : (List<LSRDependencyImpl>) d
				.getDependencyList()) {
			add(dep.edge);
		}
	}

	@Override
	public void visitViewGroup(ViewGroup group) {
	}

	/**
	 * Iteration follows the HashSet's order, so "first" is any one resolvable object, not the
	 * first one added.
	 */
	public HiNode firstSourceObject() {
		Iterator it = iterator();
		while (it.hasNext()) {
			Object o = it.next();
			HiNode node = OriginResolver.findOrigin(o);

			if (node != null) {
				return node;
			}
		}

		return null;
	}

	public boolean hasSourceObject() {
		Iterator it = iterator();
		while (it.hasNext()) {
			Object o = it.next();

			if (OriginResolver.findOrigin(o) != null) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Checks the raw type of the collected objects rather than resolving origins like the two
	 * methods above.
	 */
	public boolean containsSourceElement() {
		Iterator it = iterator();
		while (it.hasNext()) {
			Object o = it.next();

			if (o instanceof Edge || o instanceof Relationship
					|| o instanceof EdgeItem) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean isHandled(HiNode node) {
		return false;
	}

	@Override
	public void visitOther(Object o) {
	}

}
