package com.miretra.foundation.filter;

import com.miretra.foundation.core.KeyResolver;
import com.miretra.foundation.graph.UnionGraph;
import com.miretra.foundation.graph.UnionNode;
import com.miretra.util.model.Keyed;

/**
 * Counts the nodes of a tree accepted by the scope of this counter,
 * adding each of them to the matching node of a {@link UnionGraph}.
 */

public abstract class AbstractCounter extends KeyResolver {
	
	public abstract NodeFilter getScope();

	/**
	 * Returns the name under which the specified node is resolved, or
	 * null to skip it.
	 */

	protected String nameOf(HierarchyNode node) {
		return node.getPathString(false);
	}

	/**
	 * A null scope gives zero without walking the tree.
	 */
	public final int count(UnionGraph globalView, Graph tree) {
            
		int total = 0;
		NodeFilter scope = getScope();
		if (scope != null) {
			Counter counter = new Counter();
			countNodes(globalView, tree.root, scope, counter);
			total = counter.total;
		}
		
		return total;
	}

	private void countNodes(UnionGraph globalView, HierarchyNode node, NodeFilter scope, Counter counter) {
		
		// An accepted node is counted without visiting its children, so nested matches under it
		// are never counted.
		if (scope.accept(node)) {
			
			// accepted: look up the resolved object and update the count
			String pathString = nameOf(node);

			if (pathString != null) {
				Keyed target = resolve(pathString);
				
				// Nodes whose name or target cannot be resolved are skipped and not counted.
				if (target != null) {					
					// got a local target - fetch the UnionNode
					UnionNode unode = (UnionNode) globalView.lookup(target.getUserObject());
					
					if (unode != null) {
						// update its membership
						unode.addMember(node);
												
						counter.total++;
					}
				}
			}
			
		} else {
			// iterate over its children, recursing into subtrees
			for (NodeIterator nit = node.childIterator(); nit.hasNext(); ) {				
				// recurse
				countNodes(globalView, nit.next(), scope, counter);
			}
		}
	}

	/**
	 * Mutable holder so the recursion can share one running total.
	 */
	private static class Counter {
		int total;
	}

}
