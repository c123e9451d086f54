/*
 * Describes Java relation kinds to the usage view and decides which nodes and edges it shows. Edge
 * styles follow a fixed precedence over the edge's flags, while edge types and labels come from
 * the first matching kind in RelationKinds.CODES. Only method nodes are visible; class nodes can
 * collapse and member nodes can expand.
 */
package com.miretra.lang.java.nodes;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.NodeFilter2;
import com.miretra.foundation.view.usage.UsageKinds;
import com.miretra.lang.java.graph2.ClassNode2;
import com.miretra.lang.java.graph2.MemberNode;
import com.miretra.lang.java.graph2.MethodNode;
import com.miretra.lang.java.graph2.RelationKinds;

public class MemberRelations extends UsageKinds implements NodeFilter2 {


    @Override
    public int[] getKinds() {
        return RelationKinds.CODES;
    }


    @Override
    public String getTypeName(int type) {
        return RelationKinds.relationName(type);
    }

    // maps the edge flag bits to usage categories 1 to 4
    @Override
    public int getEdgeStyle(Edge edge) {
        // Order decides ties: an edge with both EXTENDS and IMPLEMENTS gets 1, and CALLS or any
        // other flag falls through to 4.
        if (edge.hasFlag(RelationKinds.EXTENDS)) return 1;
        if (edge.hasFlag(RelationKinds.NEEDS_TO_COMPILE)) return 1;
        if (edge.hasFlag(RelationKinds.IMPLEMENTS)) return 2;
        if (edge.hasFlag(RelationKinds.CONTAINS)) return 3;
        return 4;
    }

    @Override
    public boolean isEdgeVisible(Edge edge, int type) {

        // Only types 1, 2 and 5 can show an edge; a CALLS edge shows for type 5 though
        // getEdgeStyle gives it 4, and an edge with only CONTAINS never shows.
        if (edge.hasFlag(RelationKinds.EXTENDS) && type == 1) return true;
        if (edge.hasFlag(RelationKinds.NEEDS_TO_COMPILE) && type == 1) return true;
        if (edge.hasFlag(RelationKinds.IMPLEMENTS) && type == 2) return true;
        if (edge.hasFlag(RelationKinds.CALLS) && type == 5) return true;

        return false;
    }

    @Override
    public boolean isNodeVisible(Node edge) {
        return edge.item instanceof MethodNode;
    }

    @Override
    public boolean isNodeCollapsible(Node edge) {
        return edge.item instanceof ClassNode2;
    }

    @Override
    public boolean isNodeExpandable(Node edge) {
        return edge.item instanceof MemberNode;
    }

    /**
     * The first relation kind whose bits the edge carries, as UsageKinds finds it over the kinds
     * above.
     */
    @Override
    public int getEdgeType(Edge edge) {
        return getKind(edge);
    }

    @Override
    public String getEdgeLabel(Edge edge) {
        // The label is the name of the first matching relation kind.
        return getTypeName(getEdgeType(edge));
    }
}
