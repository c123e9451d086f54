package com.miretra.foundation.partition;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.views.ChildlessItem;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemFilter;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ParentFilter;
import com.miretra.foundation.views.ViewFilter;
import com.miretra.foundation.views.structure.GroupId;
import com.miretra.util.keys.Keyed;

/**
 * A subset of the nodes in a HGView that can be collapsed together
 * under a parent node.
 */
public class PartitionGroup extends ChildlessItem implements PartitionNode {

    public static final String ROOT_LABEL = "root";

    public static final String TANGLE_LABEL = "Tangle";

    public static final String CLUSTER_LABEL = "Cluster";

    public static final String CLUSTER_TANGLE_LABEL = "ClusterTangle";

    public static final String ORPHAN_GROUP_LABEL = "OrphanGroup";

    public static final String ORPHAN_LABEL = "Orphan";

    private final HierarchyView view;

    private final Partitioner partitioner;

    private final GroupId typeMarker;

    private final RelationKind accumulator;

    /** Built on first use and kept until flushed */
    private Graph childGraph;

    /**
     * Package-visible so SmartPartitioner can raise new clusters to depth 3 after flattening their
     * container.
     */
    int depth;

    /** Optional label */
    private String label;

    /**
     * The <em>depth</em> of this group in the partition tree. 0 for the root
     * group, otherwise taken from the priority of the partitioner.
     */
    public int getDepth() {
        return depth;
    }

    /** The HGView to which this PartitionGroup is attached */
    public HierarchyView getView() {
        return view;
    }

    public RelationKind getAccumulator() {
        return accumulator;
    }

    /**
     * The key is a fresh GroupId per instance, so two groups never share a key even when they have
     * the same partitioner and depth.
     */
    @Override
    public Object getKey() {
        return typeMarker;
    }

    /** Which partitioner created this group? */
    public Partitioner getPartitioner() {
        return partitioner;
    }

    /**
     * Create a new PartitionGroup in a specific HGView. The depth of the
     * group is the priority of the given <em>Partitioner</em>.
     */
    public PartitionGroup(HierarchyView view, Partitioner info) {
        this.view = view;
        this.partitioner = info;
        this.depth = info.getPriority();
        this.typeMarker = GroupId.create();
        this.accumulator = new RelationKind();
    }

    /**
     * Returns the graph of the direct children of this group, building it
     * on first use.
     */
    @Override
    public synchronized Graph getChildGraph() {
        // Built lazily and cached; the lock keeps two threads from building two different graphs
        // for the same group.
        if (childGraph == null) childGraph = GRAPH_FACTORY.buildGraph(this);
        return childGraph;
    }

    /**
     * Any change to the children must be followed by a flush, or the cached graph keeps listing
     * nodes that have moved.
     */
    public void flushChildGraph() {
        // Once the view is frozen its graphs are fixed, so flushing is refused rather than
        // silently rebuilding them.
        if (view.isFrozen()) {
            throw new IllegalStateException("Cannot flush the child graph because the HGView is frozen");
        }
        childGraph = null;
    }

    public PartitionGroup asGroup() {
        return this;
    }

    public EntityNode asEntity() {
        return null;
    }

    @Override
    public String describe(boolean verbose) {
        return toString();
    }

    @Override
    public String describeShort(boolean verbose) {
        return toString();
    }

    /** the group label */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The label if set, otherwise the kind of the group and its size. */
    @Override
    public String toString() {
        // An explicit label wins over the generated text, even for the root.
        if (label != null) return label;

        if (depth == 0) return ROOT_LABEL;

        // For example a depth 2 group with 5 direct children prints "Cluster of 5".
        return getKindName() + " of " + getChildren().size();
    }

    /**
     * Count the number of real, ie, non partition group members.
     */
    @Override
    public final int countMembers() {
        // Members inside subgroups are counted through recursion; the subgroups themselves are not
        // counted.
        int count = 0;
        ItemIterator it = this.childIterator();
        while (it.hasNext()) {
            Item child = it.next();
            if (!(child instanceof PartitionGroup)) {
                count++;
            }
            count += child.countMembers();
        }
        return count;
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    /** 
     * Groups rank above entities, offset by their depth.
     */
    @Override
    public int getSortRank() {
        // Entities rank 1, so any group, at 10 or more, sorts above them, and deeper groups sort
        // after shallower ones.
        return 10 + depth;
    }

    @Override
    public String getKindName() {
        // Depth 3 and above, and negative depths, all report as clusters.
        switch (depth) {
            case 0:
                return ROOT_LABEL;
            case 1:
                return TANGLE_LABEL;
            case 2:
                return CLUSTER_LABEL;
            default:
                return CLUSTER_LABEL;
        }
    }

    /**
     * Creates a new subgroup of this group.
     * 
     * @param partitioner the partitioner creating the subgroup.
     * @return the new group.
     */
    public PartitionGroup addSubgroup(Partitioner partitioner) {
        // Subgroups can only be added while the view is still being built.
        if (view.isFrozen()) {
            throw new IllegalStateException("Cannot create a new subgroup because the HGView is frozen");
        }
        PartitionGroup subGroup = new PartitionGroup(view, partitioner);
        addChild(subGroup);
        return subGroup;
    }

    /** 
     * Builds the child graph of a group from its direct children.
     */
    private static final ViewFilter GRAPH_FACTORY = new GroupGraphSupplier();

    /**
     * Graph that creates InferredNode nodes and Dependency2 edges, so nodes always wrap a
     * PartitionNode.
     */
    private static class GroupGraphFactory extends ItemFilter.Factory {
        @Override
        protected Graph newGraph() {
            return new GroupGraphFactory();
        }

        @Override
        protected Node newNode(Keyed key) {
            return new InferredNode(this, key);
        }

        @Override
        protected Edge newEdge(Node tail, Node head) {
            return new Dependency2(tail, head);
        }
    }

    // GROUP GRAPH SUPPLIER

    private static class GroupGraphSupplier extends ParentFilter {

        GroupGraphSupplier() {
            // Only direct children become nodes, so subgroups appear as single nodes rather than
            // as their members.
            setDirectOnly(true);
        }

        @Override
        protected Graph newGraph() {
            return new GroupGraphFactory();
        }

    }

    /**
     * Rebuilds the accumulator of this group from its child nodes, doing the
     * same for all subgroups first, then updates the edges of the child graph.
     */
    void partitionRecursively() {
        // Reset first, so totals from an earlier run are not added twice.
        this.accumulator.reset();

        Graph childGraph = getChildGraph();
        NodeIterator nodes = childGraph.nodeIterator();
        while (nodes.hasNext()) {
            InferredNode node = (InferredNode) nodes.next();
            PartitionGroup subgroup = node.getGroup().asGroup();
            if (null != subgroup) {
                // Subgroups are done before their own node is added, so the accumulator read below
                // already holds their new totals.
                subgroup.partitionRecursively();
            }

            accumulator.add(node.getAccumulator());
        }
        // Edges are updated only after every node accumulator is current.
        EdgeIterator dep2 = childGraph.edgeIterator();
        while (dep2.hasNext()) {
            ((Dependency2) dep2.next()).partitionRecursively();
        }

    }

    /**
     * Refreshes the edges of the child graph of this group and of all its
     * subgroups.
     */
    void refreshRecursively() {
        Graph childGraph = this.getChildGraph();

        NodeIterator nodes = childGraph.nodeIterator();
        while (nodes.hasNext()) {
            InferredNode node = (InferredNode) nodes.next();

            PartitionGroup subgroup = node.getGroup().asGroup();
            if (null != subgroup) {
                subgroup.refreshRecursively();
            }
        }

        EdgeIterator dep2 = childGraph.edgeIterator();
        while (dep2.hasNext()) {
            ((Dependency2) dep2.next()).refreshRecursively();
        }
    }
}
