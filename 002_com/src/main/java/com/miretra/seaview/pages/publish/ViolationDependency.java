/*
 * Adapts a graph edge to the layering runtime's dependency type so LSRuntime can check it against
 * a diagram. Source and target are the edge's endpoints, and the weight is the edge's weight.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.layering.runtime.LSRDependency;

import org.jdom.Element;

/**
 * Wrapper for edge that gets passed to runtime violation check
 */
class ViolationDependency implements LSRDependency {

	final Edge edge;
	
	ViolationDependency(Edge e) {
		edge = e;
	}
	
	public Edge getEdge() { return edge; }
	
	public Object getSource() { return edge.from; }
	public String getNavigatableSourceName() { return edge.from.toString(); }
	
	public Object getTarget() { return edge.to; }
	public String getNavigatableTargetName() { return edge.to.toString(); }
	
	/**
	 * The remaining hooks are fixed: the dependency is never new, has no XML element, and ignores
	 * violation callbacks.
	 */
	public boolean isNew() {return false;}
	public Element toElement() { return null; }
	
	public void violates(Object d, Object vp) {}
	
	public int getWeight() { return edge.getWeight(); }
	
	public String toString() { return edge.toString(); }
		
}
