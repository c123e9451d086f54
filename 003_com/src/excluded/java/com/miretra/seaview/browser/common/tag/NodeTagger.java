package com.miretra.seaview.browser.common.tag;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;

/**
 * <code>TagOperation</code> which tags every node of the project's 
 * model together with its edges.
 * 
 *
 */
public class NodeTagger extends TagOperation {
	
	
	/**
	 * Without an argument this keeps the default tag value true. The toolbar uses the false form
	 * to clear all tags.
	 */
	public NodeTagger() {
	}
	
	
	public NodeTagger(boolean value) {
		super.setTagValue(value);
	}
	
	
	
	@Override
	protected final void applyTag(TagContext tagSet) {
		// Visits the whole model graph whatever the context holds.
		for (NodeIterator it=tagSet.project.getModel().graph.nodeIterator();it.hasNext();) {
			Node vertex = it.next();
			super.tagGraphNode(vertex);
				
			// Tag the node's edges
			for (EdgeIterator ite=vertex.edges(0);ite.hasNext();)
				super.tagRelation(ite.next());
		}
	}
		
}
