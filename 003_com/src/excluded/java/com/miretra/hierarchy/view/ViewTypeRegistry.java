/*
 * Settings for the hierarchy views: numeric node kinds, relation types and names from
 * RelationNames, the mapping of edge flags to relation types, and node-role tests by item class.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.filter.DefaultRelationTypes;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.jbase.bytecode.build.ClassItem;
import com.miretra.jbase.bytecode.build.MemberItem;
import com.miretra.jbase.bytecode.build.MethodItem;
import com.miretra.jbase.bytecode.build.RelationNames;

public class ViewTypeRegistry extends DefaultRelationTypes {

	
    /**
     * Kind numbers rise from jar to method; ClassNode, MemberNode and JarItem return them from
     * getKind, and NodeKinds filters on them.
     */
    public static final int JAR_KIND = 5;
    public static final int PACKAGE_KIND = 10;
    public static final int CLASS_KIND = 20;
    public static final int FIELD_KIND = 30;
    public static final int METHOD_KIND = 40;

    public int[] getTypes() { return RelationNames.TYPES; }
    
    public String getName(int i) { return RelationNames.nameOf(i); }

    // relation type an edge is shown as, chosen by the first matching edge flag
    public int defaultType(Edge e) {
        // The first matching flag wins: an edge with flags 2 and 4 returns 2, and one with none of
        // 1, 2 and 4 returns 4.
        if (e.hasFlag(1)) return 1;
        else if (e.hasFlag(2)) return 2;
        else if (e.hasFlag(4)) return 3;
        else return 4;
    }

    public boolean accepts(Edge e, int type) {
        // Only types 1, 2 and 5 can be accepted, and type 5 needs flag 256; types 3 and 4 always
        // give false.
        if (e.hasFlag(1) && type == 1) return true;
        else if (e.hasFlag(2) && type == 2) return true; 
        else if (e.hasFlag(256) && type == 5) return true;
        else return false;
    }

	@Override
	public boolean isLeaf(Node node) {
		return node.value instanceof MethodItem;
	}

	@Override
	public boolean isRoot(Node node) {
		return node.value instanceof ClassItem;
	}

	@Override
	public boolean isContainer(Node node) {
		return node.value instanceof MemberItem;
	}
    
    
}
