/*
 * Tags the graph nodes at the far end of the dependencies of each selected hierarchy object,
 * optionally following them transitively. The selection walk fills a set through addObject, and
 * the closure widens that set when transitive; only after that is each node tagged, once. Edges,
 * links and relationships in the selection are ignored.
 */
package com.miretra.seaview.browser.common.tag;

import com.miretra.foundation.filter.Edge;
import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.PairRelationship;
import com.miretra.foundation.filter.Relationship;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Node;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * <code>TagOperation</code> which processes all dependencies to/from 
 * the object(s) contained in the supplied <code>TagContext</code>. The 
 * dependencies may be transitive. 
 * 
 *
 */
public class DependencyTagger extends ObjectTagger {
	
	public final byte direction;
	public final boolean transitive;
	
	
	public DependencyTagger(byte direction, boolean transitive) {
		this.direction=direction;
		this.transitive=transitive;
	}
	
	
	
	private Set targets;
	
		
	@Override
	protected void applyTag(TagContext tagSet) {
		// Built fresh on every run so targets from an earlier execute don't carry over; addObject
		// relies on it being non-null during the walk.
		targets=new HashSet();
		
		// Populate targets
		SelectionWalker.walk(tagSet, this);
		
		if (transitive) 
			targets = closeOver(targets, direction);
		
		for (Iterator it=targets.iterator();it.hasNext();)
			super.tagGraphNode((Node)it.next());		
	}
	
	
	
	public void addObject(HierarchyNode subject) {
			// the subject is the second end of the relationship for direction 1, the first otherwise
			PairRelationship r = direction==1?
						new PairRelationship(null, subject, true)
						:
						new PairRelationship(subject, null,true);
			// Each graph-backed node the relationship reports at the opposite end contributes its
			// underlying graph node; the set drops repeats.
			for (Iterator it=r.getNodes(com.miretra.foundation.graph.Edge.opposite(direction)).iterator();it.hasNext();)
				targets.add(((GraphBackedNode)it.next()).getGraphNode());
	}
	
	
	public void addElement(Relationship relation) {
	}
		
	public void addRelation(com.miretra.foundation.graph.Edge edge) {
	}
	
	
	public void addLink(Edge edge)  {
	}
	
	
	
	
	
	
	/**
	 * The result holds the start nodes themselves plus every node reachable from them along edges
	 * of direction dir.
	 */
	private Set closeOver(Set start, byte dir) {
		HashSet result=new HashSet();
		for (Iterator it=start.iterator();it.hasNext();) 
			addClosure(result, dir, (Node)it.next());
		return result;
	}
	

	private void addClosure(Set set, byte dir, Node node) {
		// The membership check ends the depth-first recursion on cycles and on nodes already
		// reached from another start node.
		if (!set.contains(node)) {
			set.add(node);
			for(EdgeIterator it=node.edges(dir);it.hasNext();)
				addClosure(set,dir,it.next().otherEndpoint(dir));
		}
	}

}
