package com.miretra.widgets.relations;

import com.miretra.foundation.views.GraphItem;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.Relationship;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.layering.runtime.EdgeDependency;
import com.miretra.foundation.layering.runtime.Layering;

/**
 * A cluster relationship is a relationship between one or more items on one end with one or
 * more items on another. The generalization of <code>BinaryRelationship</code>.
 */
public class ClusterRelationship extends Relationship {

    /**
     * The ends
     */
    private final Item[] firstEnds, secondEnds;


    /**
     * Constructs an enabled relationship attached to the given endpoints.
     *
     * @param dependenciesSrc  the items of the first end
     * @param dependenciesTarg the items of the second end
     */
    public ClusterRelationship(Item[] dependenciesSrc, Item[] dependenciesTarg) {
        this(dependenciesSrc, dependenciesTarg, true, false, null, true);
    }

    /**
     * Constructs a relationship attached to the given endpoints
     *
     * @param firstEnds     one end
     * @param secondEnds    other end
     * @param enabled       whether the relationship is enabled
     * @param inferred      if <code>true</code> edges already present in the item tree are included
     * @param lay           layering to take the edges from, may be <code>null</code>
     * @param directional   if <code>true</code> the edges are taken from the layering when one is given
     */
    public ClusterRelationship(Item[] firstEnds, Item[] secondEnds, boolean enabled, boolean inferred, Layering lay, boolean directional) {
        super(enabled);
        // Both ends must hold at least one item; the arrays are kept, not copied.
        if (firstEnds == null || secondEnds == null || firstEnds.length == 0 || secondEnds.length == 0)
            throw new IllegalArgumentException();

        // invariant is that there are no null elements
        for (int i = 0; i < firstEnds.length; i++)
            if (firstEnds[i] == null) throw new IllegalArgumentException();
        for (int i = 0; i < secondEnds.length; i++)
            if (secondEnds[i] == null) throw new IllegalArgumentException();

        this.firstEnds = firstEnds;
        this.secondEnds = secondEnds;

        if (directional && lay != null) {
            // The item tree is taken from the first item of the first end, assumed shared by all
            // items.
            addLayeringEdges(firstEnds[0].getTree(), lay, inferred);
        } else {
            // Edges are always scanned from end 0 towards the second end's items.
            for (int i = 0; i < firstEnds.length; i++)
                addNeighbourEdges(firstEnds[i], firstEnds[i], (byte) 0, inferred);
        }
        freeze();
    }


    @Override
    public Item[] getEndpoints(byte endpoint) {
        return endpoint == (byte) 0 ? firstEnds : secondEnds;
    }

    @Override
    public String describeEndpoint(byte end) {
        return new StringBuffer("<cluster (").append(getEndpoints(end).length).append(")>").toString();
    }

    private void addLayeringEdges(ItemTree it, Layering lay, boolean inferred) {
        for (Object o : lay.getDependencies()) {
            if (o instanceof EdgeDependency) {
                GraphEdge ge = ((EdgeDependency) o).graphDependency;
                if (it.findEdge(ge) != null && !inferred) continue;
                Item src = it.findItem(ge.source);
                Item targ = it.findItem(ge.target);
                if (src != null && targ != null && src.hasGraphNode() && targ.hasGraphNode()) {
                    GraphItem src1 = (GraphItem) src;
                    GraphItem targ1 = (GraphItem) targ;

                    GraphEdge ge_ = src1.getGraphNode().edgeTo(targ1.getGraphNode());
                    if (ge_ != null) {
                        if (it.findEdge(ge_) == null || inferred)
                            addEdge(ge_, src, targ, (byte) 0);
                    } else addEdge(ge, src, targ, (byte) 0);
                }
            }
        }
    }

    /**
     * Adds edges where the enclosing partition of the current item has edges
     * with the chosen end.
     */
    private void addNeighbourEdges(Item root, Item current, byte end, boolean inferredEdges) {
        if (current.hasGraphNode()) { // only graph-backed items have edges
            // scan the current node's edges
            for (EdgeIterator it = ((GraphItem) current).getGraphNode().edges(end); it.hasNext(); ) {
                GraphEdge ge = it.next();
                if (root.getTree().findEdge(ge) != null && !inferredEdges) continue;

                GraphNode n = ge.endNode(end);
                // The false flag differs from the binary lookup; its effect depends on ItemTree.
                Item node = current.getTree().findItem(n, false);
                if (node != null && !node.isDescendantOf(root)) {

                    // only keep edges whose other end lies under one of the second end's items
                    for (int i = 0; i < secondEnds.length; i++) {
                        // The break stops nested second-end items from adding the same edge twice.
                        if (node.isDescendantOf(secondEnds[i])) {
                            addEdge(ge, current, node, end);
                            break;
                        }
                    }
                }
            }
        }

        // recurse to children
        for (ItemIterator it = current.getChildren(); it.hasNext(); ) {
            Item child = it.next();
            addNeighbourEdges(root, child, end, inferredEdges);
        }
    }


}
