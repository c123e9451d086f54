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
 * A binary relationship is a relationship between at most one item at each
 * end.
 * <p>
 * Where one item is <code>null</code> the relationship extends from the non null
 * item.
 */
public class BinaryRelationship extends Relationship {

    private final Item[] ends;
    private int extent = 0;

    /**
     * Constructor
     *
     * @param endpoints [first, second]
     * @param enabled   whether the relationship is enabled
     */
    public BinaryRelationship(Item[] endpoints, boolean enabled) {
        // The array must hold at least two elements.
        this(endpoints[0], endpoints[1], enabled, false, null, true);
    }

    /**
     * Constructor
     *
     * @param depTarget first end
     * @param depSrc    second end
     * @param enabled   whether the relationship is enabled
     */
    public BinaryRelationship(Item depTarget, Item depSrc, boolean enabled) {
        this(depTarget, depSrc, enabled, false, null, true);
    }

    /**
     * Constructor
     *
     * @param depTarget     first end
     * @param depSrc        second end
     * @param enabled       whether the relationship is enabled
     * @param inferredEdges if <code>true</code> edges already present in the item tree are included
     * @param lay           layering to take the edges from, may be <code>null</code>
     * @param directional   if <code>true</code> the edges are taken from the layering when one is given
     */
    public BinaryRelationship(Item depTarget, Item depSrc, boolean enabled, boolean inferredEdges, Layering lay, boolean directional) {
        super(enabled);
        ends = new Item[] {depTarget, depSrc};
        // Degenerate relationships get no edges but are still frozen.
        if (!isDegenerate()) {
            // extend from the first non-null end
            byte end = (ends[0] != null ? ends[0] == null ? 0 : (byte) 0 : (byte) 1);
            // The tree is taken from the chosen non-null end.
            if (directional && lay != null)
                addLayeringEdges(ends[end].getTree(), lay, inferredEdges);
            else
                addNeighbourEdges(ends[end], ends[end], end,
                        ends[GraphEdge.opposite(end)], inferredEdges);
        }
        freeze();
    }

    /**
     * With inferred false, edges already present in the tree are skipped, both the layering edge
     * itself and the matching edge between the found items.
     */
    private void addLayeringEdges(ItemTree it, Layering lay, boolean inferred) {
        for (Object o : lay.getDependencies()) {
            if (o instanceof EdgeDependency) {
                GraphEdge ge = ((EdgeDependency) o).graphDependency;
                if (it.findEdge(ge) != null && !inferred) continue;
                Item src = it.findItem(ge.source);
                Item targ = it.findItem(ge.target);
                // Edges whose ends do not both resolve to items are skipped.
                if (src != null && targ != null && src.hasGraphNode() && targ.hasGraphNode()) {
                    GraphItem src1 = (GraphItem) src;
                    GraphItem targ1 = (GraphItem) targ;

                    // A direct edge between the found nodes is preferred; the layering's own edge
                    // is used only when none exists.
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
    private void addNeighbourEdges(Item root, Item current, byte end, Item distantEnd, boolean inferredEdges) {
        if (current.hasGraphNode()) { // only graph-backed items have edges
            GraphItem pggg = (GraphItem) current;

            // scan the current node's edges
            for (EdgeIterator it = pggg.getGraphNode().edges(end); it.hasNext(); ) {
                GraphEdge depp = it.next();
                // Edges already in the tree are skipped unless inferred edges are asked for.
                if (root.getTree().findEdge(depp) != null && !inferredEdges)
                    continue;

                GraphNode n = depp.endNode(end);
                Item n2 = current.getTree().findItem(n);
                // Edges back inside the root's subtree are internal and dropped; a null distant
                // end accepts any outside item.
                if (n2 != null && !n2.isDescendantOf(root)) {
                    if (distantEnd == null || n2.isDescendantOf(distantEnd)) addEdge(depp, current, n2, end);
                }
            }
        }

        // Descends the whole subtree so edges of nested items are collected too.
        for (ItemIterator it = current.getChildren(); it.hasNext(); ) {
            Item child = it.next();
            addNeighbourEdges(root, child, end, distantEnd, inferredEdges);
        }
    }

    /**
     * Returns the item at the given end.
     *
     * @param end 0 or 1
     * @return see above
     */
    public final Item getEnd(byte end) {
        return ends[end];
    }


    /**
     * The items in the given endpoint set. A binary relationship may contain
     * zero or one items per endpoint.
     */
    @Override
    public final Item[] getEndpoints(byte endpoint) {
        // A fresh array each call, empty for a null end.
        return ends[endpoint] == null ? new Item[0] : new Item[] {ends[endpoint]};
    }

    @Override
    public String describeEndpoint(byte end) {
        return getEnd(end) == null ? "<any>" : getEnd(end).getDisplayName(false);
    }

    /**
     * Returns <code>true</code> if both ends are the same item or either end
     * is a leaf.
     *
     * @return see above
     */
    public final boolean isDegenerate() {
        // Two null ends count as the same item, so a relationship with no ends is degenerate.
        return ends[0] == ends[1] ||
                (ends[0] != null && ends[0].isLeaf()) ||
                (ends[1] != null && ends[1].isLeaf());
    }

}
