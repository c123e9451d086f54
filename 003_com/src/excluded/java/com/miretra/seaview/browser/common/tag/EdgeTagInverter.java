/*
 * Flips the edge tag flag on every edge of the project's model graph regardless of what the
 * context holds, and always reports edges as changed, even for a graph with no edges.
 */
package com.miretra.seaview.browser.common.tag;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;

public class EdgeTagInverter extends TagOperation {
	
	@Override
	protected final void applyTag(TagContext tagSet) {		
		for (EdgeIterator it=tagSet.project.getModel().graph.edgeIterator();it.hasNext();) {
			Edge edge = it.next();
			// 268435456 is the edge tag flag
			edge.setFlag(268435456, !edge.hasFlag(268435456));
		}
		this.edgesChanged=true;
	}
	
	
}
