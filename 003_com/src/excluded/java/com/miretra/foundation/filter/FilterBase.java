package com.miretra.foundation.filter;

/**
 * A slice source that builds a graph of the nodes matched by this filter. Edges
 * leaving a node are redirected to the first matching ancestor of each end. If the
 * <code>setActive(boolean)</code> method is called with argument <code>true</code>,
 * then each rollup edge also records the original edges it stands for.
 *
 */
public abstract class FilterBase implements SliceSource {

    /**
     * When true, createRelation makes a RollupGraph, whose edges are RelationGroup. buildRecursive
     * casts to RelationGroup only under this flag.
     */
    private boolean includeSelf;

    /**
     * Activates/deactivates this analytical view.
     *
     * @param newIncludeSelf  when <code>true</code>, the built graph uses
     *                   rollup edges that record the original edges they
     *                   were built from.
     */
    public void setActive(boolean newIncludeSelf) {
        this.includeSelf = newIncludeSelf;
    }

    public boolean isActive() {
        return this.includeSelf;
    }

    /**
     * Returns true if the given node matches this filter below the given view root.
     */
    protected abstract boolean matches(HierarchyNode node, HierarchyNode viewRoot);

    /**
     * Builds the graph of matching nodes below the given view root, with edges
     * rolled up to the first matching ancestors of their ends.
     */
    public final com.miretra.foundation.graph.Graph getGraphFor(HierarchyNode viewRoot) {

        com.miretra.foundation.graph.Graph graph = createRelation();

        // Visits viewRoot and every node below it.
        buildRecursive(viewRoot, // node
                viewRoot,
                graph);

        return graph;
    }

    protected com.miretra.foundation.graph.Graph createRelation() {
        return this.includeSelf ? new RollupGraph() : new com.miretra.foundation.graph.Graph();
    }

    /**
     * Matching nodes are added even without edges, so isolated matches still appear.
     */
    private void buildRecursive(HierarchyNode node, HierarchyNode viewRoot,
            com.miretra.foundation.graph.Graph graph) {

        // Is the node to be added?
        if (matches(node, viewRoot))
            graph.getOrAddNode(node);

        com.miretra.foundation.graph.Edge vert;

        // Only GraphBackedNode carries model edges. Other nodes are only recursed into.
        if (node instanceof GraphBackedNode) {
            NodeMatch match = new NodeMatch((GraphBackedNode) node, viewRoot);

            // A node outside viewRoot, or with no matching self or ancestor, contributes no edges.
            if (match.rollupNode != null) {
                // Sets an equivalent edge between the rollup nodes in the new graph
                for (com.miretra.foundation.graph.EdgeIterator istn = match.node.edgeIterator(0); istn.hasNext();) {

                    vert = istn.next();

                    // A model edge used as an attribute key of the view is left out of every
                    // relation built here.
                    if (node.getTree().getAttribute(vert) != null)
                        continue;

                    // A weight of 0 counts as 1, so every original edge adds at least 1. Example:
                    // weights 0, 0 and 5 rolled onto one pair give 7.
                    int vertLength = vert.getWeight();
                    if (vertLength == 0)
                        vertLength = 1;

                    // Edges whose target is not in the view, or has no matching ancestor under
                    // viewRoot, are dropped.
                    NodeMatch targetMatch = new NodeMatch(vert.to, viewRoot);
                    if (targetMatch.rollupNode == null)
                        continue;

                    // The rollup nodes are the same for both ends of this
                    // edge, so it gets ignored
                    if (match.rollupNode == targetMatch.rollupNode)
                        continue;

                    com.miretra.foundation.graph.Node rollupTail = graph.getOrAddNode(match.rollupNode);
                    com.miretra.foundation.graph.Node rollupHead = graph.getOrAddNode(targetMatch.rollupNode);

                    // True when both ends match themselves rather than an ancestor
                    boolean mutualRollup = match.isSelfRollup() && targetMatch.isSelfRollup();

                    // Add or update the equivalent edge in the rollup relation
                    com.miretra.foundation.graph.Edge rollupEdge = rollupTail.connect(rollupHead);
                    // Weights add up over every original edge rolled onto the same pair.
                    rollupEdge.setWeight(rollupEdge.getWeight() + vertLength);
                    // All source flags are copied only when both ends match themselves. Otherwise
                    // only the paired bits from mergeFlags are added.
                    RollupCalculator.copyFlags(vert, rollupEdge, mutualRollup);

                    // Record the original edge in the rollup edge
                    if (this.includeSelf) {
                        // Valid only if createRelation returns a graph whose edges are
                        // RelationGroup while active.
                        RelationGroup rg = (RelationGroup) rollupEdge;
                        rg.addLink(vert, mutualRollup);
                    }
                }
            }
        }

        // Recurse into children
        for (NodeIterator children = node.childIterator(); children.hasNext();)
            buildRecursive(children.next(), viewRoot, graph);
    }

    @Override
    public int hashCode() {
        // Equality goes by class alone, whatever the active flag, matching how Graph caches
        // relations by source class.
        return getClass().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj == null ? false : getClass() == obj.getClass();
    }

    public static class RollupGraph extends com.miretra.foundation.graph.Graph {

        @Override
        protected com.miretra.foundation.graph.Edge createEdge(com.miretra.foundation.graph.Node tail,
                com.miretra.foundation.graph.Node head) {
            return new RelationGroup(tail, head);
        }

    }

    /**
     * Holds a model node, its view node and the nearest matching self or ancestor under viewRoot,
     * or null if there is none.
     */
    private class NodeMatch {

        final GraphBackedNode hiNode;

        final com.miretra.foundation.graph.Node node;

        final HierarchyNode rollupNode;

        NodeMatch(GraphBackedNode node, HierarchyNode viewRoot) {
            this.hiNode = node;
            this.node = this.hiNode.graphNode;
            this.rollupNode = findRollup(node, viewRoot);
        }

        /**
         * The view node found for the model node must be a GraphBackedNode. If none is found,
         * rollupNode is null.
         */
        NodeMatch(com.miretra.foundation.graph.Node node, HierarchyNode viewRoot) {
            this.node = node;
            this.hiNode = (GraphBackedNode) viewRoot.getTree().findNode(node);
            this.rollupNode = this.hiNode == null ? null : findRollup(this.hiNode, viewRoot);
        }

        boolean isSelfRollup() {
            return this.hiNode == this.rollupNode;
        }

        /**
         * The walk up stops with null once it leaves viewRoot's subtree or reaches a root without
         * a match.
         */
        private HierarchyNode findRollup(HierarchyNode node, HierarchyNode viewRoot) {
            // This node has to be a self or a descendant of the view root
            if (!node.isSelfOrDescendantOf(viewRoot))
                return null;

            if (matches(node, viewRoot))
                return node;
            else
                return node.isRoot() ? null : findRollup(node.getParent2(), viewRoot);
        }

        @Override
        public String toString() {
            StringBuffer b = new StringBuffer();
            b.append("Node:         ").append(this.node).append("\n");
            b.append("HiNode:       ").append(this.hiNode).append("\n");
            b.append("HiNodeRollup: ").append(this.rollupNode);
            return b.toString();
        }
    }

}
