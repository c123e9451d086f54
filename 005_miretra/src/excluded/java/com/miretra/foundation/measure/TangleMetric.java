/*
 * Measure source that totals the weight of items caught in tangles below an item. evaluate first
 * requires that the item and at least one child are candidates. It then clears the tangle mark on
 * the children and partitions the item's graph with SmartPartitioner2 into a hierarchy of groups.
 * countTangles walks the groups from the root. At the first level whose graph holds a candidate
 * entity, it sums the weights of all entities there and marks those items; otherwise it descends
 * into the child groups.
 */
package com.miretra.foundation.measure;

import com.miretra.foundation.graph.ChangeNotifier;
import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.partition.EntityNode;
import com.miretra.foundation.partition.HierarchyView;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.PartitionGraph;
import com.miretra.foundation.partition.PartitionGroup;
import com.miretra.foundation.partition.SmartPartitioner2;
import com.miretra.foundation.views.ChildlessItem;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;

import java.util.Iterator;

/**
 * Tanglicity metric: total weight of the items that take part in tangles below a node.
 */

public class TangleMetric implements MeasureSource {

	
	/**
	 * User-data key set on items counted in a tangle and cleared from children before each
	 * evaluation.
	 */
	public static final String tangleMark = "i-am-in-a-tangle";
	
	
	private static final boolean enabled = false; 
	

	/**
	 * Static and shared, so every hasTangle call from every instance passes its graph through this
	 * one notifier.
	 */
	private static final ChangeNotifier visitedGraph = new ChangeNotifier();	

	
	public Number evaluate(Item item) {

		if (hasCandidate(item)) {

			markTangle(item);

			Graph2 parentGraph = item.getGraph();

			// An empty graph skips partitioning and yields 0.
			if (parentGraph.getNodes().size() > 0) {

				PartitionGraph graph = new PartitionGraph(parentGraph);

				HierarchyView view = new HierarchyView(graph,
						new SmartPartitioner2());

				double sum = countTangles(view.getRootGroup());

				// A positive sum is returned boxed as a Double; every other path returns the
				// Integer 0.
				if (sum > 0) {

					return sum;
				}
			}
		}

		return 0;
	}

	
	/**
	 * Clears the mark from both the regular and the attached children, so marks from an earlier
	 * evaluation do not survive.
	 */
	private void markTangle(Item parent) {

		for (int i = 0; i < parent.getChildren().size(); i++) {

			((Item) parent.getChildren().get(i)).removeUserData(tangleMark);
		}

		if (parent.getAttachedChildren() != null) {

			for (int i = 0; i < parent.getAttachedChildren().size(); i++) {

				((Item) parent.getAttachedChildren().get(i)).removeUserData(tangleMark);
			}
		}
	}


	private double countTangles(PartitionGroup group) {
	
		Graph2 graph = group.getChildGraph();

		// hasTangle gets a copy of the graph, while markAndSum works on the group's own graph.
		if (hasTangle(graph.copy())) {
			
			// Once a level qualifies, its child groups are not visited, so nested items are not
			// counted twice.
			return markAndSum(graph);

		} else {

			double sum = 0;

			for (NodeCursor i = graph.nodeIterator(); i.hasNext();) {

				InferredNode child = (InferredNode) i.next();

				PartitionGroup childGroup = child.getGroup().asGroup();

				// Nodes that are not groups add nothing.
				if (childGroup != null)
					
					sum += countTangles(childGroup);
			}
			
			return sum;
		}
	}


	private boolean hasTangle(Graph2 g) {

		visitedGraph.process(g);

		for (NodeCursor n = g.nodeIterator(); n.hasNext();) {

			InferredNode node = (InferredNode) n.next();

			EntityNode eNode = node.getGroup().asEntity();

			if (eNode != null) {

				// Returns true as soon as any entity node's item is a candidate.
				if (isTangleCandidate(eNode.getEntity().getItem(true))) {

					return true;
				}
			}
		}

		return false;
	}


	private double markAndSum(Graph2 g) {
		
		double sum = 0;

		for (NodeCursor i = g.nodeIterator(); i.hasNext();) {

			InferredNode iNode = (InferredNode) i.next();

			EntityNode eNode = iNode.getGroup().asEntity();

			if (eNode != null) {

				Item item = eNode.getEntity().getItem(true);

				// Each entity adds its item's total weight, e.g. items of weight 3 and 4 give 7.
				sum += item.getTotalWeight();

				item.putUserData(tangleMark, true);								
			}
		}

		return sum;
	}

	
	protected boolean isTangleCandidate(Item item) {

		return item.isRoot() || item instanceof ChildlessItem || item.isTraversable();
	}


	/**
	 * True only when the item itself is a candidate and at least one regular or attached child is
	 * one too.
	 */
	protected boolean hasCandidate(Item item) {

		if (isTangleCandidate(item)) {

			for (ItemIterator i = item.getChildIterator(); i.hasNext();) {

				if (isTangleCandidate(i.next())) {

					return true;
				}
			}

			if (item.getAttachedChildren() != null) {

				for (Iterator a = item.getAttachedChildren().iterator(); a.hasNext();) {

					if (isTangleCandidate((Item) a.next())) {

						return true;
					}
				}
			}
		}

		return false;
	}

}
