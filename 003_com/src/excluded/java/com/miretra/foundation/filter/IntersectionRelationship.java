/*
 * Builds a detail-mode relationship holding only the relations found in both detailed bases, then
 * freezes it; node and description queries for a side go to the base stored at that index.
 */
package com.miretra.foundation.filter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Takes two Relationships which are built in detail mode and builds their
 * intersection. An IntersectionRelationship is built in detail mode.
 *
 */
public class IntersectionRelationship extends Relationship {

    private final Relationship[] bases;

    public IntersectionRelationship(Relationship rb1, Relationship rb2) {

        super(true);

        this.bases = new Relationship[2];

        if (rb1 == null || !rb1.isDetailed() || rb2 == null || !rb2.isDetailed())
            throw new IllegalArgumentException("IntersectionRelationship requires two valid base" + " relationships in detail mode");
        this.bases[0] = rb1;
        this.bases[1] = rb2;

        // Copies the first base's relations into a set and keeps those equal to one in the second,
        // so duplicates collapse to one entry.
        Set common = new HashSet(rb1.getRelations());
        common.retainAll(rb2.getRelations());

        for (Iterator iterator = common.iterator(); iterator.hasNext();)
            super.addRelation((Edge) iterator.next());

        freeze();
    }

    @Override
    public HierarchyNode[] getNodes(byte side) {
        // Side 0 answers from the first base and side 1 from the second.
        return this.bases[side].getNodes(side);
    }

    @Override
    public String describeSide(byte side) {
        return this.bases[side].describeSide(side);
    }
}
