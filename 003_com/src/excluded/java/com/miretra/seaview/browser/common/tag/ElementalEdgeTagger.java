/*
 * Works down from view edges to graph edges: an edge is resolved through RelationshipBuilder into
 * a relationship, the relationship is expanded into its links, and each link passes its graph edge
 * to tagRelationOf, which subclasses override to tag something else. Hierarchy objects are
 * ignored.
 */
package com.miretra.seaview.browser.common.tag;

import com.miretra.foundation.filter.Edge;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Relationship;
import com.miretra.foundation.partition.CollapsedEdge;
import com.miretra.foundation.partition.PartitionEdgeImpl;
import com.miretra.seaview.RelationshipBuilder;

import java.util.Iterator;

/**
 * Tag processor which tags the graph edges underlying the 
 * selected edges and relationships.
 * 
 *
 */
public class ElementalEdgeTagger extends ObjectTagger {
	
	
	public final void addRelation(com.miretra.foundation.graph.Edge edge) {
		
		// resolve edge
		RelationshipBuilder r = null;
		// Collapsed and partition edges have dedicated builders; any other edge resolves only when
		// both endpoints carry hierarchy nodes, otherwise it is skipped with a warning and nothing
		// is tagged.
		if (edge instanceof CollapsedEdge)
			r = new RelationshipBuilder((CollapsedEdge)edge);
		else if (edge instanceof PartitionEdgeImpl)
			r = new RelationshipBuilder((PartitionEdgeImpl)edge);
		else if (edge.from.data instanceof HierarchyNode &&
				edge.to.data instanceof HierarchyNode) 
			r = new RelationshipBuilder((HierarchyNode)edge.from.data, (HierarchyNode)edge.to.data);
		if (r!=null) {
			addElement(r.toRelation());
		} else {
			System.err.println("[Warning] ElementalEdgesTagger can't processEdge because the edge is not an inferred or elemental edge");			
		}
	}
	
	
	public final void addElement(Relationship relation) {
		for (Iterator it = relation.getRelations().iterator();it.hasNext();)
			addLink((Edge)it.next());
	}
	
	
	public final void addLink(Edge link) {	
		tagRelationOf(link.getGraphEdge());
	}
	
	public final void addObject(HierarchyNode node) {
	}
	
	
	
	protected void tagRelationOf(com.miretra.foundation.graph.Edge edge) {
		tagRelation(edge);
	}

}
