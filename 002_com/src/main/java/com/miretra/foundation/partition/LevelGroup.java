/*
 * Groups one abstraction level's nodes by their hierarchy ancestor, with one SourceGroup per
 * ancestor, then applies every SourceGroup to a parent.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.hinode.HiNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class LevelGroup {

    final Map groupsByItem;
    final LevelPartitioner owner;

    LevelGroup(LevelPartitioner owner, int level) {
        this.owner = owner;
        this.groupsByItem = new HashMap();

    }

    void addEdge(HiNode item, InferredNode inf) {

        // The SourceGroup is created the first time its ancestor is seen, so nodes sharing an
        // ancestor end up in one list.
        SourceGroup group = (SourceGroup)groupsByItem.get(item);
        if (group == null) {
            group = new SourceGroup(this, item);
            groupsByItem.put(item, group);
        }

        group.edges.add(inf);
    }

    void applyAll(ViewGroup parent) {
        for (Iterator iter = groupsByItem.values().iterator(); iter.hasNext();) {

            SourceGroup g = (SourceGroup) iter.next();
            g.applyGroup(parent);
        }
    }
}
