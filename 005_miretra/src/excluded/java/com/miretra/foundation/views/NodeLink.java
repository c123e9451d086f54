package com.miretra.foundation.views;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.Node;

/**
 * A link between two end nodes, made of the graph edges that lead from the
 * first end (or its descendants) to the second end (or its descendants).
 * Either end can be <code>null</code>, meaning any node.
 */
public class NodeLink extends Relationship {
	
	
	/**
	 * Indexed by edge direction: ends[0] is the from end and ends[1] the to end, so direction must
	 * be 0 or 1.
	 */
	private final Item[] ends ;
	
	/**
	 * @param fromSpec the LH end of the link
	 * @param toSpec the RH end of the link
	 * @param includeChildren passed on to the relationship
	 * @param nodeType the edge direction to follow
	 * @param includeClones true to also collect edges for which the view holds an attribute
	 */
	public NodeLink(Item fromSpec, Item toSpec, 
			boolean includeChildren,
			byte nodeType, boolean includeClones) {
		
		super(includeChildren);
		
		ends = new Item[]{ fromSpec, toSpec };
        
		// Degenerate links collect no edges. All edges are gathered before freeze() is called.
		if (!isDegenerate()) {
			// The from end is both the origin and the first node examined. An unspecified from end
			// means any node, so the search then starts at the to end, against the direction.
			if (ends[0] != null)
				collectLinks(ends[0], ends[0]
				                                     , nodeType, ends[1], includeClones);
			else
				collectLinks(ends[1], ends[1], (byte) (1 - nodeType), null, includeClones);
		}
		freeze();
	}
	
	/**
	 * Collects the edges of the given node and its descendants (recursively)
	 * that lead out of the origin and, if given, into the target node.
	 * @param origin the node the search started from
	 * @param start the node whose edges are examined
	 * @param direction the edge direction to follow
	 * @param to the required end node, or null for any
	 * @param includeClones true to also collect edges for which the view holds an attribute
	 */
    private void collectLinks(Item origin
                                            , Item start
                                            , byte direction
                                            , Item to
                                            , boolean includeClones) {

        if (start.isStateful()) {
            EdgeIterator iter = ((ModelNode)start).getElement2().edgeIterator(direction);
            while (iter.hasNext()) {
                GraphEdge edge = iter.next();
                // An edge that has an attribute in the view is skipped unless includeClones is
                // true.
                if (origin.getView().getAttribute(edge) == null || includeClones) {
                	
	                // get the endpoint...if we find a hit, then record the edge
	                Node node = edge.getEnd(direction);
	                Item endPoint = start.getView().findNodeFor(node);
	                if (endPoint != null) {	// If the neighbour endpoint is in this view
	                       // Edges that stay inside the origin's subtree are skipped. A null
	                       // target accepts any end outside that subtree.
	                       if(!endPoint.isSelfOrDescendantOf(origin)  && (to == null || endPoint.isSelfOrDescendantOf(to)))
	                        super.addEdge( edge, start, endPoint, direction);
	                }
                }
            }
        }
		// Then search child nodes, if any:
		ItemIterator iter = start.getChildIterator();
		while (iter.hasNext()) {
			collectLinks(origin, iter.next(), direction, to, includeClones);
		}

	}

    public final Item getEnd(byte direction) {
    	return ends[direction];
    }

	/**
	 * Get the endpoint of this link at the given end, if any.
	 */
	@Override
	public final Item[] getEndpoints(byte direction) {
		// An unspecified end gives an empty array rather than null.
		return ends[direction] == null 
				? new Item[]{} 
				: new Item[]{ends[direction]}; 
	}
	
	/**
	 * Describes an end of this link.
	 * @return the path of the end node, or &lt;any&gt; if it is unspecified.
	 */
	@Override
	public String describeEndpoint(byte end) {
		return getEnd(end) == null
		? "<any>" : getEnd(end).getPath(false);
	}
	
	/**
	 * Returns true if both ends are the same, or if either end is the
	 * collapsed root of a default view.
	 */
	public final boolean isDegenerate() {
		// Two null ends count as the same end, so the link is degenerate.
		return ends[0] == ends[1] 
                        || (ends[0] != null 
                               && ends[0].isViewDefault())
                               || (ends[1] != null 
                                       && ends[1].isViewDefault());
	}
 
}
