package com.miretra.foundation.layering;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.layering.FeedbackFactory;
import com.miretra.foundation.graph.layering.NamedLayer;
import com.miretra.foundation.graph.layering.NamedLayeredGraph;
import com.miretra.foundation.hinode.HiElement;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.hinode.NodeSet;
import com.miretra.foundation.view.filter.NodeCollectionFilter;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds breakout diagrams from hierarchy nodes.
 */
public class BreakoutBuilder {

    /**
     * The source root grid
     */
    protected final GridRoot source;

    /**
     * Roots from where to breakout
     */
    protected List roots;

    /**
     * Breakout depth
     */
    protected int depth;

    /**
     * If <code>true</code> generate any required edges
     */
    protected boolean preserveEdges;

    /**
     * Create a breakout builder for the layering context.
     */
    public BreakoutBuilder(LayeringContext lc) {
        this.source = lc.getGrid();
    }

    /**
     * Set the root for the breakout
     */
    public void setRoot(HiNode root) {
        roots = new ArrayList();
        roots.add(root);
    }

    /**
     * Set the roots for the breakout
     */
    public void setRoots(List roots) {
        this.roots = roots;
    }

    /**
     * Set the depth for the breakout
     */
    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * Set whether required edges are to be generated
     */
    public void setPreserveEdges(boolean preserveEdges) {
        this.preserveEdges = preserveEdges;
    }

    /**
     * Find the expansion base for a node
     */
    public HiNode findExpansion(BreakoutBuilder builder, HiNode node) {
        // Setting the root replaces any earlier roots with a list holding just this node, so the
        // checks below see only this node.
        builder.setRoot(node);
        // A single-level root gets a second chance with edges preserved, since isExpandable then
        // accepts any counted node without looking at its children.
        if (builder.isSingleLevel()) {
            builder.setPreserveEdges(true);
        }

        // if still single-level, move up to parent
        if (builder.isSingleLevel()) {
            // A counted node that is still single-level, or a node with no parent, stops here;
            // only an uncounted node with a parent moves up a level.
            if (node.isCounted() || node.getParent2() == null) {
                HeadwayLogger.info("nothing to expand");
                return null;
            } else {
                node = node.getParent2();
                builder.setRoot(node);

                // The parent is tested once; the search climbs no further than one level.
                if (builder.isSingleLevel()) {
                    HeadwayLogger.info("nothing to expand");
                    return null;
                }

            }
        }
        return node;
    }
 
    /**
     * Return <code>true</code> if there is at least one root and no roots
     * are related
     */
    public boolean isDisjoint() {
        // An empty or null root list is never disjoint, so callers can tell "no roots" apart from
        // "unrelated roots".
        if (roots == null || roots.size() <= 0) return false;

        for (int i = 0; i < roots.size(); i++) {
            HiNode node1 = (HiNode) roots.get(i);
            for (int j = 0; j < roots.size(); j++) {
                HiNode node2 = (HiNode) roots.get(j);
                // Each pair is tested in both orders, so isRelatedTo need not be symmetric; a root
                // is never tested against itself.
                if (node1 != node2 && node1.isRelatedTo(node2)) return false;
            }

        }
        return true;
    }

    /**
     * Return <code>true</code> if there are no group roots
     */
    public boolean isSingleLevel() {
        // With no roots there is nothing to expand, which counts as single-level.
        if (roots == null || roots.size() == 0) return true;
        return !containsGroup(roots);
    }

    /**
     * Generate a breakout diagram from the roots
     *
     * @param model The current model
     * @return A breakout diagram
     */
    public Diagram createBreakoutView(LayeringModel model) {
        // The diagram comes from a new, separate model, using the source grid's separator when
        // there is one and '?' otherwise; the model passed in only supplies the name.
        Diagram rs = new LayeringModel(source != null ? source.getSeparator() : '?').addDiagram();

        if (roots != null) {
            if (roots.size() == 1) {
                // One root is broken out through its own children; several roots are laid out side
                // by side as a grid.
                populateCell(rs, (HiNode) roots.get(0), depth);
            }

            else if (roots.size() > 1) {
                populateGrid(rs, roots, depth);
            }
        }

        rs.setName(model.generateDefaultName());

        // get the title package name
        String packageName = "<empty>";
        if (roots != null) {
            if (roots.size() == 1) {
                HiNode root = (HiNode) roots.get(0);
                packageName = root.isLinear() ? "Top-level breakout" : "Subsystem breakout for '"
                        + root.getPathName(false) + "'";
            }

            else if (roots.size() > 0) {
                packageName = "Multiple subsystem breakout";
            }
        }

        // Depth 0 and 1 give the same title; only deeper breakouts show the depth.
        if (depth > 1) {
            packageName += " (depth=" + depth + ")";
        }
        rs.setDescription(packageName);

        return rs;
    }

    /**
     * Populate a grid with the tree of HiNodes.
     *
     * @param pGrid The parent grid
     * @param nodes The HiNodes
     * @param depth The expansion depth
     */
    protected void populateGrid(Grid pGrid, List nodes, int depth) {

        // if group or flat
        if (containsGroup(nodes) || depth == 0) {

            // get the ns
            NodeSet ns = new NodeSet(nodes);

            // get the graph
            Graph graph = new NodeCollectionFilter(ns).buildRollup(ns.getCommonAncestor());

            // Without preserved edges, graph nodes whose element is not counted are dropped, so
            // they get no layer and no cell.
            if (!preserveEdges) {
                // The node list is copied first because gn.remove() changes the graph's own
                // collection while the loop walks it.
                List gNodes = new ArrayList(graph.getNodes());
                for (int i = 0; i < gNodes.size(); i++) {
                    Node gn = (Node) gNodes.get(i);
                    if (gn.data instanceof HiElement && !((HiElement) gn.data).isCounted()) {
                        gn.remove();
                    }
                }
            }

            NamedLayeredGraph lg = new NamedLayeredGraph(graph, FeedbackFactory.createFeedbackFinder());

            // Each layer of the layered graph becomes one appended row, in layer order, and each
            // node in it one cell.
            for (int i = 0; i < lg.layerCount(); i++) {
                NamedLayer layer = lg.getLayer(i);
                Row row = pGrid.appendRow();
                for (int j = 0; j < layer.size(); j++) {
                    HiNode node = (HiNode) layer.getNode(j).data;
                    LayeringCell cell = row.appendCell();
                    cell.setName(node.getName(false));
                    cell.setPatternFor(source.getLayerName(node), node);
                    // Cells are expanded one level down at the same depth, since populateCell
                    // lowers the depth only for its own children.
                    if (depth > 0) {
                        cell.setExpanded(isExpandable(node));
                        if (cell.isExpanded()) {
                            populateCell(cell.getSubGrid(), node, depth);
                        }
                    }
                }
            }
        }
    }

    /**
     * Populate a grid with the tree of HiNodes
     *
     * @param grid The grid
     * @param node The node
     * @param depth The depth
     */
    public void populateCell(Grid grid, HiNode node, int depth) {

        // only expandable nodes, or any node at depth zero
        if (isExpandable(node) || depth == 0) {

            // At depth zero the node becomes a single cell; at any other depth its children are
            // laid out.
            if (depth != 0) {

                // get the graph for the node
                Graph graph = node.getGraphFor(false);

                // Same pruning as in populateGrid: uncounted elements are left out unless edges
                // are preserved.
                if (!preserveEdges) {
                    List gNodes = new ArrayList(graph.getNodes());
                    for (int i = 0; i < gNodes.size(); i++) {
                        Node gn = (Node) gNodes.get(i);
                        if (gn.data instanceof HiElement && !((HiElement) gn.data).isCounted()) {
                            gn.remove();
                        }
                    }
                }
                NamedLayeredGraph lg = new NamedLayeredGraph(graph, FeedbackFactory.createFeedbackFinder());

                for (int i = 0; i < lg.layerCount(); i++) {
                    NamedLayer layer = lg.getLayer(i);
                    Row row = grid.appendRow();
                    for (int j = 0; j < layer.size(); j++) {
                        HiNode sNode = (HiNode) layer.getNode(j).data;
                        LayeringCell cell = row.appendCell();
                        cell.setName(sNode.getName(false));
                        cell.setPatternFor(source.getLayerName(sNode), sNode);
                        // Children are expanded only while depth stays above 1, and each step down
                        // passes depth - 1, so depth counts the nested levels shown.
                        if (depth > 1) {
                            cell.setExpanded(isExpandable(sNode));
                            if (cell.isExpanded()) {
                                populateCell(cell.getSubGrid(), sNode, depth - 1);
                            }
                        }
                    }
                }
            }

            // depth==0
            else {
                LayeringCell cell = grid.appendRow().appendCell();
                cell.setName(node.getName(false));
                cell.setPatternFor(source.getLayerName(node), node);
            }
        }

    }

    /**
     * Return <code>true</code> if the list contains a group
     */
    private boolean containsGroup(List list) {
        // Several nodes always count as a group; a single node counts only if it can be expanded.
        if (list.size() > 1) return true;
        if (list.size() == 0) return false;
        return isExpandable((HiNode) list.get(0));
    }

    /**
     * Return <code>true</code> if the node can be expand
     */
    protected boolean isExpandable(HiNode node) {

        // do not drill through atomic nodes
        if (!node.isCounted()) return false;

        // if preserving edges just indicate done
        if (preserveEdges) return true;

        // Without preserved edges, a node is expandable only if at least one child is counted, so
        // nodes whose children would all be pruned are not expanded.
        for (NodeIterator it = node.iterateChildren(); it.hasNext(); ) {
            if (it.next().isCounted()) return true;
        }
        return false;
    }

}
