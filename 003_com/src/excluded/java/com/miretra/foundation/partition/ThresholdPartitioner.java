package com.miretra.foundation.partition;

import com.miretra.foundation.filter.HierarchyIterator;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.layering.FesFactory;
import com.miretra.foundation.graph.layering.Layering;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A partitioner which cuts a graph along its layering, based on a "threshold" weight of the cut.
 */

public class ThresholdPartitioner implements Partitioner {

    /**
     * The maximum cut weight. SmartPartitioner2 sets it to its own threshold.
     */
    private int maxSize = 30;

    /**
     * {@inheritDoc}
     */

    public String getName() {
        return "UtilsPartitioner";
    }

    /**
     * {@inheritDoc}
     */

    public int getType() {
        return Partitioner.TYPE_PARTITION;
    }

    /**
     * @return the maximum weight of a cut.
     */

    public int getMaxSize() {
        return maxSize;
    }

    /**
     * Sets <i>sizeLimit</i> to be the maximum allowed weight of a cut.
     */

    public void setMaxSize(int sizeLimit) {
        this.maxSize = sizeLimit;
    }

    /**
     * Returns <b>false</b> if we want the cuts to include just the lowest layers.
     * 
     * @see #accepts(Node,Set,int)
     */

    protected boolean shouldExpand() {
        return true;
    }

    /**
     * Returns <b>true</b> if the candidate may be added to the cut while expanding.
     */

    protected boolean accepts(Node candidate, Set nodesSkyedSince, int utilSince) {
        return true;
    }

    /**
     * Partitions a partition node.
     */

    public boolean partition(PartitionNode source) {

        // Flushed first so the layering is built from the current children.
        source.flush();
        Graph sourceGraph = source.getGraph();

        Layering stacker = new Layering(sourceGraph, FesFactory.createSccDriven());

        // Grow a core from the last layer on until its weight exceeds the maximum.

        Grow grow = null;

        // Runs from the last layer down to layer 0. It stops right after the weight exceeds
        // maxSize, so the layer that overflowed is included.
        for (int i = stacker.layerCount() - 1; i >= 0; i--) {

            Layering.Layer layer = stacker.layer(i);

            if (grow == null)
                grow = new Grow(layer);
            else
                grow.addLayer(layer);

            if (grow.weight > maxSize)
                break;
        }

        // An empty layering, or a core holding every node, would leave beta empty. In that case
        // nothing changes and false is returned.
        if (grow == null || grow.core.size() >= sourceGraph.getNodes().size()) // no
                                                                               // refinement
                                                                               // possible
            return false;

        // alpha receives the core and beta receives everything else.
        PartitionNode alpha = source.addSubgroup(this);
        PartitionNode beta = source.addSubgroup(this);

        PartitionUtils.distribute(source, grow.core, alpha, beta);
        // beta is cut again the same way. The recursion ends when a core would take all of beta.
        partition(beta); // recursion on the rest

        // When beta was cut entirely into this partitioner's groups, beta is removed so the cuts
        // sit side by side under source.
        if (allChildrenOwned(beta))
            PartitionUtils.unfold(beta, true);

        return true;
    }

    /**
     * Returns <b>true</b> iff all of the <i>group</i>'s children are partition nodes created by <i>this</i>.
     */

    private boolean allChildrenOwned(PartitionNode group) {

        // A group with no children counts as fully owned.
        for (HierarchyIterator iNodes = group.childIterator(); iNodes.hasNext();) {
            PartitionNode odinChild = ((HGNode)iNodes.next()).getGroup();
            if (odinChild == null || odinChild.getPartitioner() != this)
                return false;
        }

        return true;
    }

    /**
     * A Grow collects the nodes of a cut, layer by layer, while tracking the weight of the cut.
     */

    private class Grow extends HashSet {

        // nodes taken into the cut

        private final Set core;

        // nodes kept out of the cut

        private final Set rejected;

        /**
         * The sum of the edge counts added while the core grew.
         */
        private int weight;

        Grow(Layering.Layer layer) {

            super();
            core = new HashSet();
            rejected = new HashSet();
            weight = 0;

            // The whole first layer is accepted and adds no weight.
            for (int i = 0; i < layer.size(); i++)
                visit(layer.node(i).getNode(), true);
        }

        void addLayer(Layering.Layer layer) {

            for (int i = 0; i < layer.size(); i++) {

                Node node = layer.node(i).getNode();
                // Nodes already taken by expand while handling earlier layers are skipped.
                if (!node.visited) {

                    boolean ok = false;

                    // a node with edges into rejected nodes stays out of the cut

                    if (countIn(node, rejected) == 0) {
                        ok = true;
                        // Adds one per core node this node has an edge to; edges to 3 core nodes
                        // add 3.
                        weight += countIn(node, core);
                    }

                    visit(node, ok);
                }
            }
        }

        /**
         * Does all of the collection management.
         */

        private void visit(Node node, boolean accepted) {

            // Marked visited whether it was accepted or rejected.
            node.visited = true;

            if (accepted) {
                core.add(node);

                if (shouldExpand())
                    expand(node);
            } else
                rejected.add(node);
        }

        private void expand(Node node) {

            // The from-ends of the side-1 edges are the candidates for joining the core.
            for (EdgeIterator edgeIter = node.edgeIterator(1); edgeIter.hasNext();) {

                Node alpha = edgeIter.next().from;

                // node could already be selected

                if (!core.contains(alpha)) {

                    if (accepts(alpha, core, weight)) {

                        boolean reject = false;

                        // A candidate joins only when every one of its side-0 edges leads into the
                        // core.
                        for (EdgeIterator edgeIterB = alpha.edgeIterator(0); edgeIterB
                                .hasNext();) {

                            if (!core.contains(edgeIterB.next().to)) {
                                reject = true;
                                break;
                            }
                        }

                        if (!reject) {
                            // A candidate with 4 side-0 edges, all into the core, adds 4.
                            weight += alpha.getDegree(0, false);
                            visit(alpha, true);
                        }
                    }
                }
            }
        }

        private int countIn(Node alpha, Set nodes) {

            int rc = 0;

            // Counts nodes in the set that alpha has an edge to, not edges. The cost grows with
            // the size of the set.
            for (Iterator iParents = nodes.iterator(); iParents.hasNext();)
                if (alpha.getEdgeTo((Node)iParents.next()) != null)
                    rc++;

            return rc;
        }
    }
}
