package com.miretra.foundation.graph.vol;

import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.XMLPrinter;

/**
 * <p>Title: LinkEdge</p>
 *
 * <p>Description: An edge that knows its source and target nodes</p>
 *
 */
public class LinkEdge extends Edge {
    
    /**
     * Fixed at construction; the edge cannot be moved to other endpoints.
     */
    private final GraphNode source, target;

    public LinkEdge(GraphNode source, GraphNode target) {
        this.source = source;
        this.target = target;
    }
    
    public LinkEdge(GraphNode source, GraphNode target, PropertyMap props) {
        
        super(props);
        
        this.source = source;
        this.target = target;
    }
    
    public GraphNode getSource() {
        return this.source;
    }
    
    public GraphNode getTarget() {
        return this.target;
    }
    
    /** Include this edge's source and target */
    public String toString() {
        return source.toString() + "  --> " + target;
    }
    
    /**
     * An edge is active if it is alive and both source and target have ids
     */
    public boolean isActive() {
        // getId(false) returns null instead of throwing. Ids are set by saveAttributes and the
        // load constructor and cleared by clearIds when save and load finish.
        return super.isAlive() && source.getId(false) != null && target.getId(false) != null;
    }
    
	
	/**
	 * @see com.miretra.foundation.graph.vol.Element2#saveAttributes(com.miretra.util.xml.XMLPrinter)
	 */
	public void saveAttributes(XMLPrinter xml) {
		// getId() throws if an endpoint has no id; saveEdges writes only active edges, and those
		// have ids at both ends.
		xml.writeAttribute("fr", source.getId() + "");
		xml.writeAttribute("to", target.getId() + "");
	}
    
}
