/*
 * Tags each hierarchy object the walk reports together with all its descendants; tagObject only
 * acts on graph-backed nodes, so other levels are just traversed. Edges, links and relationships
 * are ignored.
 */
package com.miretra.seaview.browser.common.tag;

import com.miretra.foundation.filter.Edge;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeIterator;
import com.miretra.foundation.filter.Relationship;

public class ItemTagger extends ObjectTagger {
	
	
	public void addObject(HierarchyNode item) {
		super.tagObject(item);
		for (NodeIterator it = item.childIterator();it.hasNext();)
			addObject(it.next());
	}

	public void addRelation(com.miretra.foundation.graph.Edge edge) {
	}
	
	
	public void addLink(Edge link) {	
	}
	
	
	public void addElement(Relationship relation) {
	}
	

}
