package com.miretra.lang.java.nodes;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.GraphElement;
import com.miretra.foundation.view.usage.UsageKinds;
import com.miretra.lang.java.graph2.ClassElement;
import com.miretra.lang.java.graph2.MemberElement;
import com.miretra.lang.java.graph2.MethodElement;
import com.miretra.lang.java.graph2.RelationTypes;

public class MemberRelations extends UsageKinds {


    @Override
    public int[] getKinds() {
        return RelationTypes.KINDS;
    }


    @Override
    public String getTypeName(int type) {
        return RelationTypes.getTypeName(type);
    }

    // maps the edge flag bits to usage categories 1 to 4
    @Override
    public int getCategory(Edge edge) {
        if (edge.hasFlag(1)) return 1;
        if (edge.hasFlag(1024)) return 1;
        if (edge.hasFlag(2)) return 2;
        if (edge.hasFlag(4)) return 3;
        return 4;
    }

    /**
     * Only types 1, 2 and 5 are ever valid here. Any other type always gives false.
     */
    @Override
    public boolean isValidType(Edge edge, int type) {

        if (edge.hasFlag(1) && type == 1) return true;
        if (edge.hasFlag(1024) && type == 1) return true;
        if (edge.hasFlag(2) && type == 2) return true;
        if (edge.hasFlag(256) && type == 5) return true;

        return false;
    }

    @Override
    public boolean isMethodEdge(GraphElement edge) {
        return edge.element instanceof MethodElement;
    }

    @Override
    public boolean isClassEdge(GraphElement edge) {
        return edge.element instanceof ClassElement;
    }

    @Override
    public boolean isMemberEdge(GraphElement edge) {
        return edge.element instanceof MemberElement;
    }
}
