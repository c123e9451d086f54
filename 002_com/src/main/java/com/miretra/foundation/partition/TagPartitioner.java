package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseTidier that isolates tagged items and structures.
 *
 */

public class TagPartitioner extends BaseTidier {

    /**
     * When true, only explicitly tagged entities are moved. When false, an entity also qualifies
     * if both its outgoing and incoming edges reach tagged content.
     */
    private final boolean useTagging;

    /**
     * Construct a tidier. It will neither tidy children nor run the component step.
     *
     * @param useTagging use explicit element tagging rather than building groups from edge connectivity
     */
    public TagPartitioner(boolean useTagging) {
        //delegate
        this(useTagging, 30, 100);
    }

    /**
     * Construct a tidier.
     *
     * @param useTagging use explicit element tagging rather than building groups from edge connectivity
     * @param minSize    graphs must have more edges than this to be tidied
     * @param maxEdges   maximum # of edges allowed in a cluster
     */
    public TagPartitioner(boolean useTagging, int minSize, int maxEdges) {
        // Both tidyChildren and keepSingles are false, so the inherited tidy and the component
        // step call below leave the group unchanged.
        super(minSize, maxEdges, false, false);
        this.useTagging = useTagging;
    }

    @Override
    protected void tidy(ViewGroup group) {
        // Groups with no tagged element at any depth go to the base tidying.
        if (!containsTagged(group))
            super.tidy(group);
        else {
            collectNewNodes(group, componentStep, true);
            partitionTagged(group);
        }
    }

    /**
     * Tidy up the children of the specified group isolating tagged elements
     * and building groups from connectivity if possible otherwise
     * just tidying stray leaves
     *
     */
    private void partitionTagged(final ViewGroup group) {
        // The tag group is added before the loop, whether or not any child is moved into it.
        ViewGroup tagged = group.addSubgroup(this);
        tagged.setLabel("Tag Partition");

        ViewGroup tidied = null;
        // The loop walks a copy because children are detached and moved during it.
        for (ViewNode node : new ArrayList<ViewNode>((List) group.getChildNodes())) {
            if (node.getEntity() != null) {
                HiNode hi = node.getEntity().getPartitionNode().getHiSource2(true);
                if (canTag(group, node.getEntity(), hi)) {
                    node.getEntity().detachFromView();
                    tagged.addChild(node.getEntity());
                } else
                    if (hi.isLeaf()) {
                        if (tidied == null) {
                            tidied = group.addSubgroup(this);
                            tidied.setLabel("Tidied Partition");
                        }
                        node.getEntity().detachFromView();
                        tidied.addChild(node.getEntity());
                    }
            } else
                if (node.getGroup() != null && node.getGroup() != tidied && node.getGroup() != tagged && containsTagged(node.getGroup())) {
                    node.getGroup().detachFromView();
                    tagged.addChild(node.getGroup());
                }
        }
    }

    /**
     * Does the group, or any group nested in it, contain a tagged or anchored element?
     */
    private boolean containsTagged(ViewGroup group) {
        // The search recurses into nested groups. An empty group yields false.
        for (ViewNode node : (List<ViewNode>) (List) group.getChildNodes()) {
            if (node.getEntity() != null) {
                int state = node.getEntity().getPartitionNode().getHiSource2(true).getState(2);
                // States 1 and 3 both count, the same test as isTagged.
                if (state == 1 || state == 3) {
                    return true;
                }
            } else if (node.getGroup() != null) {
                if (containsTagged(node.getGroup()))
                    return true;
            }
        }
        return false;
    }

    /**
     * An explicit tag is accepted in both modes.
     */
    private boolean canTag(ViewGroup group, EntityNode en, HiNode node) {
        //Tag any tagged nodes
        if (isTagged(node))
            return true;

        //without explicit tagging, use edge connectivity
        if (!useTagging) {
            // Both directions are required, so an element with no edges in either direction is
            // never tagged this way.
            Node elem = group.getGraph().findNode(en.getKey());
            //tag the element if both its out and in edges lead to
            //tagged nodes or to groups which contain one
            if (hasTaggedEdge(elem, 0)
                    && hasTaggedEdge(elem, 1))
                return true;
        }

        return false;
    }

    private boolean isTagged(HiNode node) {
        int state = node.getState(2);
        return state == 1 || state == 3;
    }

    /**
     * Direction 0 looks at edge.to, and direction 1 looks at edge.from. With no edges, the result
     * is false.
     */
    private boolean hasTaggedEdge(Node root, int direction) {
        for (Edge edge : root.getEdges(direction)) {
            //grab the target
            ViewNode target = (ViewNode) edge.to.item;
            //grab other endpoint if necessary
            if (direction == 1)
                target = (ViewNode) edge.from.item;
            // An entity endpoint is checked directly, and a group endpoint is searched
            // recursively.
            if (target.getEntity() != null) {
                //check if root tagged or anchored
                if (isTagged(target.getEntity().getPartitionNode().getHiSource2(true)))
                    return true;
            } else
                if (target.getGroup() != null) {

                    if (containsTagged(target.getGroup()))
                        return true;
                }
        }

        return false;
    }
}
