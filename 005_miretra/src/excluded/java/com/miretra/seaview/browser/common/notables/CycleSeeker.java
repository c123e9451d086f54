/*
 * Walks an item tree from the top and lists the items whose dependency graph, split into a
 * partition hierarchy, passes a recursive check. findMatches seeds collectMatches, which builds a
 * HierarchyView for each candidate item and passes its root to hasMatchingPath. That method
 * descends through partition groups and calls hasMatchingNode on each content graph, which in turn
 * descends into the dependency graphs of entity nodes. All instances share one static
 * GraphAnalyzer. A list always comes back, empty when nothing matches, so the base class's
 * no-results row never appears here.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphAnalyzer;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.partition.DefaultPartitioner;
import com.miretra.foundation.partition.EntityNode;
import com.miretra.foundation.partition.HierarchyView;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.PartitionGraph;
import com.miretra.foundation.partition.PartitionGroup;
import com.miretra.foundation.views.ChildlessItem;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.browser.common.columns.DepthColumn;
import com.miretra.seaview.browser.common.columns.ItemRowModel;

import java.util.ArrayList;
import java.util.List;

public class CycleSeeker extends BaseSeeker {


	private static final GraphAnalyzer graph = new GraphAnalyzer();

	protected void buildView(ItemRowModel view) {
		view.addColumn(new DepthColumn());
		// Column 1 is the DepthColumn, because BaseSeeker.getView adds the element column at index
		// 0 before calling buildView.
		view.setSort(true, 1);
		}


	/**
	 * Collects the matching items below the top item of the given tree.
	 */
	protected List findMatches(ItemTree tree) {
		List ans = new ArrayList();
		collectMatches(tree.getTop(), ans);
		return ans;
		}


	private void collectMatches(Item item, List ans) {

		// When this fails or the graph is empty, the whole subtree below the item is skipped.
		if(containsMatch(item)) {
			Graph g = item.getGraph(false);
			// Children are searched whether or not this item matched, but only below items with a
			// non-empty graph.
			if(g.getNodes().size() > 0) {
				PartitionGraph pg = new PartitionGraph(g);
				if(hasMatchingPath(new HierarchyView(pg, new DefaultPartitioner()).getRoot()))
					ans.add(item);
				
					// recurse
					for(ItemIterator iter = item.children(); iter.hasNext(); )
						collectMatches(iter.next(), ans);
				}

			}

		}

	private boolean hasMatchingPath(PartitionGroup pg) {

		Graph g = pg.getChildGraph();

		if(hasMatchingNode(g.getContentGraph()))
			return true;
		else {
			// recurse
			for(NodeIterator it = g.nodeIterator(); it.hasNext();) {
				// Every node is cast to InferredNode, and a null from asGroup ends the descent on
				// that branch.
				PartitionGroup pg2 = ((InferredNode)it.next()).getGroup().asGroup();
				if(pg2 != null && hasMatchingPath(pg2))
					return true;
				}
			}

		return false;
		}


	private boolean hasMatchingNode(Graph g) {

		graph.analyze(g);


		// recurse?
		for(NodeIterator it = g.nodeIterator(); it.hasNext();) {
			EntityNode pg2 = ((InferredNode)it.next()).getGroup().asEntity();
			if(pg2 != null && hasMatchingNode(pg2.getEntity().getDependencyGraph(true)))
				return true;
			}

		return false;
		}


	/**
	 * Overrides superclass method to return true for any object that <i>might</i> contain
	 * a match.
	 */
	protected boolean isSeekable(Item item) {
		return item.isContainer() || item instanceof ChildlessItem || item.isGroup();
		}

	/**
	 * Overrides superclass, to look below for a seekable item.
	 */
	protected boolean containsMatch(Item item) {
		// This is true only when the item and at least one direct child are seekable, so an item
		// with no children returns false.
		if(isSeekable(item)) {
			ItemIterator iter = item.children();
			while(iter.hasNext())
				if(isSeekable(iter.next()))
					return true;
			}

		return false;
		}



}
