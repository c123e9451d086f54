package com.miretra.foundation.views;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.util.KindEntry;
import com.miretra.util.KindTable;

/**
 * HiRelation kind sheme for relation types with a base weight and any number
 * of weight overrides. The weight overrides are managed internally and may be
 * added to in any sub-class before using the type.
 *
 */

public abstract class RelationKind extends DefaultRelationshipType {

    private final int weight;

    protected final KindTable overrides;

    /**
     * Constructor.
     */
    public RelationKind(int weight) {
        this.weight = weight;
        this.overrides = new KindTable();
        overrides.setMask(1056964608);
    }

    @Override
    public final int matchKind(int flags) {
        // An override matching the flags wins; otherwise the base weight given to the constructor
        // is returned.
        KindEntry weight = overrides.getEntry(flags);
        return weight != null ? weight.weight : this.weight;
    }

    @Override
    public final String describeKind(int flags) {
        String desc = overrides.getDescription(flags);
        // Falls back to "uses" when no override describes the flags.
        return desc != null ? desc : "uses";
    }

    /**
     * Every edge gets kind 4 unless a subclass overrides this.
     */
    @Override
    public int defaultKind(GraphEdge r) {
        return 4;
    }
}
