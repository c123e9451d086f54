package com.miretra.foundation.partition;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.layering.Layer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This builds one cluster over a layered graph. Each node is visited once, so members and excluded
 * never overlap.
 */
class ClusterBuilder extends HashSet {

    /**
     * Nodes associated with the cluster
     */
    final Set members = new HashSet();

    /**
     * Nodes excluded from the cluster
     */
    private final Set excluded = new HashSet();

    /**
     * Current weight of the cluster
     */
    int weight = 0;

    final ClusterPartitioner owner;

    /**
     * Construct a new cluster with the specified bottom layer
     */
    ClusterBuilder(ClusterPartitioner owner, Layer layer) {
        super();
        this.owner = owner;

        // Every node of the seed layer becomes a member without adding weight.
        for (int i = 0; i < layer.size(); i++)
            setMember(layer.getNode(i).getOriginal(), true);
    }

    /**
     * Add 0 or more nodes in the 'next' layer, depending on whether they are
     * linked to any of the excluded nodes.
     */
    void addNode(Layer layer) {
        for (int i = 0; i < layer.size(); i++) {
            Node node = layer.getNode(i).getOriginal();
            // Nodes already placed, including those pulled in by expand, are skipped.
            if (node.marked == false) {
                // A node linked to any excluded node is excluded. Otherwise it joins, and weight
                // rises by the number of members it is linked to; 3 linked members add 3.
                boolean mem = false;

                /*
                 *  If there is a connection to any of the excluded nodes, the
                 *  node can't be added.
                 */
                if (countLinks(node, excluded) == 0) {
                    mem = true;
                    weight+=countLinks(node, members);
                }
                setMember(node, mem);
            }
        }
    }

    /**
     * Mark the node as visited and add it to the members, expanding it if
     * enabled, or to the excluded nodes.
     */
    private void setMember(Node node, boolean mem) {
		// Marking first keeps addNode from placing this node again.
		node.marked = true;
        if (mem) {
            members.add(node);
            if (owner.isEnabled())
                expand(node);
        } else
            excluded.add(node);
    }

    /**
     * Attempt to expand the specified cluster node.
     */
    private void expand(Node node) {

        // These are incoming edges, so each neighbour is a source pointing at this node. It may
        // join only if all of its outgoing edges lead to members.
        for (EdgeIterator i = node.iterateEdges(1); i.hasNext();) {

            // assume included
            boolean included = true;
            Node neighbour = i.next().from;

            // skip neighbours already in the cluster
            if (!members.contains(neighbour)) {

                //check if it's all in
                for (EdgeIterator j = neighbour.iterateEdges(0); j.hasNext();) {
                    // can fail if ejected or not there
                    if (!members.contains(j.next().to)) {
                        included = false;
                        break;
                    }
                }

                // include if true.
                included = owner.accepts(neighbour, members, weight) && included;
                // owner.accepts is called even when the neighbour already failed the all-in check.
                if (included) {
                    // Weight grows by the neighbour's outgoing edge count, so 4 outgoing edges add
                    // 4. setMember then expands from the neighbour in turn.
                    weight += neighbour.countEdges(0, false);
                    setMember(neighbour, true);
                }
            }
        }
    }

    /**
     * This counts members of targets that have an edge with node, with one getEdge call per member.
     */
    private int countLinks(Node node, Set targets) {

        int count = 0;
        for (Iterator iter = targets.iterator(); iter.hasNext();) {

            Node other = (Node) iter.next();

            // count the nodes of the set that are linked to the node
            if (node.findEdge(other) != null)
                ++count;
        }

        return count;
    }
}
