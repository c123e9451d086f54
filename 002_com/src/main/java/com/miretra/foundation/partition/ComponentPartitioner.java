/*
 * Moves each strongly connected component of a group's child graph into its own new subgroup
 * tagged with this partitioner, so the parent ends up holding one subgroup per component. The
 * graph is flushed before it is read, so it is current, and again after regrouping, so it shows
 * the new subgroups.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.analysis.StrongComponents;
import com.miretra.foundation.hinode.HiNode;

import java.util.Iterator;
import java.util.List;

/**
 * Partition ViewGroups contents into strongly connected components.
 * 
 */

public class ComponentPartitioner implements Partitioner {

    /**
     * Only one instance exists because the constructor is private; every caller shares it.
     */
    private static final ComponentPartitioner instance = new ComponentPartitioner();

    public static final ComponentPartitioner getInstance() {
        return instance;
    }

    private ComponentPartitioner() {
    }

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public boolean accepts(ViewGroup parent) {

        //must flush and get the graph regardless
        parent.flushChildGraph();

        Graph g = parent.getGraph();
        StrongComponents comps = new StrongComponents(g);

        // A single component still gets a subgroup of its own. False is returned only when no
        // components are reported, and then the parent is left as it was apart from the first
        // flush.
        if (comps.getComponentCount() > 0) {

            for (int i = 0; i < comps.getComponentCount(); i++) {
                List cluster = comps.getComponent(i);
                ViewGroup group = parent.addSubgroup(this);

                for (Iterator j = cluster.iterator(); j.hasNext();) {
                    Node node = (Node) j.next();
                    // Each graph node's item must be the HiNode it stands for, or the cast fails.
                    HiNode hinode = (HiNode) node.item;
                    hinode.detachFromView(); // in case it's already in a child of group
                    group.addChild(hinode);
                }
            }

            //flush again after partitioning
            parent.flushChildGraph();

            return true;
        }

        return false;
    }
}
