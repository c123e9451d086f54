package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.browser.common.columns.ItemRowModel;
import com.miretra.seaview.browser.common.graphs.IntelligentGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: OrphanSeeker </p>
 * <p>Description: Provides a seeker that locates orphans in the graph.</p>
 */
public class OrphanSeeker extends BaseSeeker {

	/** 
	 * We don't care about any columns.
	 */
	protected void buildView(ItemRowModel view) {
		// nothing happens here.
		}

	/** 
	 * Collects the items of the tree whose nodes have no dependencies either way.
	 */
	protected List findMatches(ItemTree tree) {

		List ans = new ArrayList();	// create a list for the answer
        // With no graph for the tree the result is an empty list, not null.
        IntelligentGraph ig = IntelligentGraph.forTree(model, tree);	// get the intelligent graph
        if(ig!=null) {
			NodeIterator nodes = ig.getGraph().nodeIterator();
			while(nodes.hasNext()) {
				Node node = nodes.next();
				// An orphan has degree 0 in both directions (0 and 1) in the tree's graph.
				if(node.getDegree(0, false)==0 && node.getDegree(1, false)==0) {
					Item item = tree.getItem(node);
					// Nodes with no item in this tree are skipped.
					if(item!=null)
						ans.add(item);
					}
				}	
        	}		

		return ans;
		}	

	/**
	 * Returns the label to be used by the toggle button.
	 */
	public String toString() {
		return "Orphans";
		}	
	}
