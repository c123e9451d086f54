package com.miretra.seaview.browser.common.tag;

import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.state.NodeState;

/**
 * Simple TagOperation which reverses the existing tagging of all nodes, regardless of 
 * the contents of the TagContext.
 * 
 *
 */
public class NodeTagInverter extends TagOperation {
	
	@Override
	protected final void applyTag(TagContext tagSet) {		
		// Flips every node without comparing old and new values.
		for (NodeIterator it=tagSet.project.getModel().graph.nodeIterator();it.hasNext();) {
			NodeState ts = (NodeState)it.next().data;
			ts.setTagged(!(ts.isTagged()));
		}
		// This is reported as a change unconditionally, even for an empty model, so execute always
		// refreshes flag 2.
		this.nodesChanged=true;
	}
		
	}
