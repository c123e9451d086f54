/*
 * A group node in the partition hierarchy whose child graph is built lazily from its children by
 * one shared factory and cached until flush. The level, copied from the creating partitioner's
 * type, selects the type name, the unnamed label and the kind. Once the owning view is
 * initialized, flush and addSubgroup refuse to run. collectElementals and recomputeLevels walk the
 * child graphs depth first, updating each nested group before this node's own sets and edges.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.filter.FilterBase;
import com.miretra.foundation.filter.HierarchyIterator;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.ParentMatchFilter;
import com.miretra.foundation.filter.SliceSource;
import com.miretra.foundation.filter.TerminalVertex;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.util.data.NodeData;

/**
 * A group node of a partition hierarchy, holding the graph of its children.
 */

public class PartitionNode extends TerminalVertex implements HGNode {

    /**
     * The view is consulted on every structural change, to refuse changes once it is initialized.
     */
    private final AsIsPartitioner view;

    private final Partitioner partitioner;

    private final Group attributes;

    private final Flags elementalSet;

    private Graph childGraph;

    /**
     * This field is package-visible, so other classes in the package can overwrite it after
     * construction, as SmartPartitioner2 does.
     */
    int level; // 0=root, 1=tangle, 2=cluster, otherwise partition

    public static final String ROOT_LABEL = "root", TANGLE_LABEL = "Tangle", CLUSTER_LABEL = "Cluster", PARTITION_LABEL = "Partition";

    /**
     * One factory instance serves every partition node and builds each node's child graph on
     * demand.
     */
    private static final SliceSource GRAPH_FACTORY = new GroupGraphFactory();

    private String name;

    // ******************************************************************************
    // Constructors & init
    // ******************************************************************************

    public PartitionNode(AsIsPartitioner view, Partitioner partitioner) {

        this.view = view;
        this.partitioner = partitioner;
        // The level is copied once here, from the partitioner's type.
        level = partitioner.getType();

        attributes = Group.create();

        elementalSet = new Flags();
    }

    // ******************************************************************************
    // User object
    // ******************************************************************************

    @Override
    public Object getUserObject() {
        return attributes;
    }

    public Partitioner getPartitioner() {
        return partitioner;
    }

    // ******************************************************************************
    // Getters
    // ******************************************************************************

    @Override
    public synchronized Graph getGraph() {

        // The graph is built on the first call after construction or after flush; code that
        // changes the children must call flush, or this keeps returning the stale graph.
        if (childGraph == null)
            childGraph = GRAPH_FACTORY.getGraphFor(this);

        return childGraph;
    }

    public void flush() {

        // Once the view is initialized, the cached graph can no longer be dropped, so this throws
        // rather than clearing it.
        if (view.isInitialized())
            throw new IllegalStateException(
                    "Cannot flush the child graph because the HGView is frozen");

        childGraph = null;
    }

    public int getLevel() {
        return level;
    }

    public AsIsPartitioner getView() {
        return view;
    }

    // ******************************************************************************
    // Elemental set mgmt
    // ******************************************************************************

    /**
     * Returns the elemental set of this node, as merged by {@link #collectElementals()}.
     */

    public Flags getElementalSet() {
        return elementalSet;
    }

    // ******************************************************************************
    // HG Entity node
    // ******************************************************************************

    /**
     * A partition node is its own group.
     */

    public PartitionNode getGroup() {
        // Callers tell a partition node from an entity wrapper this way: a partition node returns
        // itself here and null from getHiNode.
        return this;
    }

    public EntityNode getHiNode() {
        return null;
    }

    @Override
    public String getShortLabel(boolean allowQual) {
        return toString();
    }

    @Override
    public String getDefaultLabel(boolean qual) {
        return toString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        if (name != null)
            return name;
        // A name, once set, takes precedence over the level; an unnamed tangle with 4 children
        // reads "Tangle of 4", and an unnamed level-0 node reads "root".
        return (level == 0) ? ROOT_LABEL : (getTypeName() + " of " + getChildren().size());
    }

    /**
     * The number of descendants that are not partition nodes.
     */
    @Override
    public final int countDescendants() {

        int rc = 0;

        for (HierarchyIterator iChildren = childIterator(); iChildren.hasNext();) {

            // Non-partition children count one each, and every child's own descendants are added
            // as well; for example, two entity children with no children of their own, plus a
            // subgroup holding three such entities, gives 5.
            HierarchyNode child = (HierarchyNode)iChildren.next();

            if (!(child instanceof PartitionNode))
                rc++;

            rc += child.countDescendants();
        }

        return rc;
    }

    @Override
    public boolean canHaveChildren() {
        return true;
    }

    @Override
    public int getKind() {
        // The kind follows the level: root 10, tangle 11, cluster 12, partition 13 and auto-level
        // 14.
        return 10 + level;
    }

    /**
     * Returns the label of the type given by the level of <i>this</i> node.
     */

    @Override
    public String getTypeName() {

        // Any level above TYPE_CLUSTER, including TYPE_AUTO_LEVEL, gets PARTITION_LABEL.
        switch (level) {
            case Partitioner.TYPE_ROOT:
                return ROOT_LABEL;
            case Partitioner.TYPE_TANGLE:
                return TANGLE_LABEL;
            case Partitioner.TYPE_CLUSTER:
                return CLUSTER_LABEL;
            default:
                return PARTITION_LABEL;
        }
    }

    // ******************************************************************************
    // Subclassing
    // ******************************************************************************

    public PartitionNode addSubgroup(Partitioner partitioner) {

        // The check runs before the subgroup is created, so nothing is attached to a frozen view.
        if (view.isInitialized())
            throw new IllegalStateException(
                    "Cannot create a new subgroup because the HGView is frozen");

        // The subgroup shares this node's view, but its level comes from the given partitioner,
        // not from this node.
        PartitionNode subgroup = new PartitionNode(view, partitioner);
        addChild(subgroup);
        return subgroup;
    }

    // ******************************************************************************
    // Graph factory
    // ******************************************************************************

    /**
     * The child graph, made of inferred nodes and inferred edges.
     */

    private static class GroupGraph extends FilterBase.RollupGraph {

        @Override
        protected Graph newEmptyGraph() {
            // Empty graphs requested by the rollup base are also GroupGraphs, so they too create
            // InferredNode and InferredEdge instances.
            return new GroupGraph();
        }

        @Override
        protected Node createNode(NodeData userObject) {
            return new InferredNode(this, userObject);
        }

        @Override
        protected Edge createEdge(Node nfrom, Node nto) {
            return new InferredEdge(nfrom, nto);
        }
    }

    private static class GroupGraphFactory extends ParentMatchFilter {

        GroupGraphFactory() {
            // The factory is made active as soon as it is constructed.
            setActive(true);
        }

        @Override
        protected Graph createGraph() {
            return new GroupGraph();
        }
    }

    // ******************************************************************************
    // Elemental set maintenance
    // ******************************************************************************

    void collectElementals() {

        // Clearing first makes the merge below reflect only the current children.
        elementalSet.clear();

        Graph graph = getGraph();

        for (NodeIterator gnIter = graph.nodeIterator(); gnIter.hasNext();) {

            InferredNode pn = (InferredNode)gnIter.next();

            // Each nested group rebuilds its own set before this node merges the set of its entry.
            PartitionNode subgroup = (PartitionNode)pn.getHGNode().getGroup();
            if (subgroup != null)
                subgroup.collectElementals();

            elementalSet.merge(pn.getElementalSet());
        }

        // Edge sets are rebuilt from their own elemental edges after the node loop.
        for (EdgeIterator geIter = graph.edgeIterator(); geIter.hasNext();)
            ((InferredEdge)geIter.next()).rebuildElementalSet();
    }

    // ******************************************************************************
    // Flag maintenance
    // ******************************************************************************

    /**
     * Recursively recomputes the levels of the inferred edges of all subgroups and of this node.
     */

    void recomputeLevels() {

        // This may build the child graph, if it was flushed since the last call.
        Graph electricida = getGraph();

        for (NodeIterator gnIter = electricida.nodeIterator(); gnIter.hasNext();) {

            InferredNode pipetas = (InferredNode)gnIter.next();
            PartitionNode subgroup = (PartitionNode)pipetas.getHGNode().getGroup();
            if (subgroup != null)
                subgroup.recomputeLevels();
        }

        // The edges of this graph are recomputed only after all subgroups have finished, which
        // gives a bottom-up order.
        for (EdgeIterator geIter = electricida.edgeIterator(); geIter.hasNext();)
            ((InferredEdge)geIter.next()).recomputeLevel();
    }
}
