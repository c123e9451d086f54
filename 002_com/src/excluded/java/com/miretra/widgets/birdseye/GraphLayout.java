/*
 * Builds Piccolo UI nodes for every node and edge in an HGView's group tree and then positions
 * them, running as a cancellable background thread. computeBounds walks the tree depth first, so
 * each nested group is laid out and measured before the node that contains it is sized.
 * DEFAULT_FACTORY then lays out each level and calls back into this object's NodeLayout methods to
 * read sizes and write positions and bends. Those callbacks find UI nodes only through the UiNodes
 * mapping, so creation and attachment must finish before applyLayout runs for that level.
 */
package com.miretra.widgets.birdseye;

import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.ViewEdge;
import com.miretra.foundation.partition.ViewGroup;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphIterator;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.layout.LayoutFactory;
import com.miretra.foundation.graph.layout.NodeLayout;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.cancel.CancellableThread;
import com.miretra.util.cancel.ThreadListener;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <b>
 * This thread creates UI nodes for the nodes and edges of a graph, recursing
 * into nested groups, and then runs a layout on them.
 * </b>
 */
public class GraphLayout extends CancellableThread implements NodeLayout {

    /**
     * Supplies the node factory for every UI element created here, and is passed to each factory
     * call.
     */
    final GraphView view;
    /**
     * Model laid out by execute, starting from its root group; activeListener also returns it.
     */
    final HGView graph;
    /**
     * depth and fullLayout are passed unchanged to every applyLayout call, at every nesting level.
     */
    final int depth;
    final boolean fullLayout;

    public static final LayoutFactory DEFAULT_FACTORY = new LayoutApplier();

    public GraphLayout(ThreadListener listener, GraphView view, HGView graph,
            int depth, boolean fullLayout) {
        super(listener);

        this.view = view;
        this.graph = graph;
        this.depth = depth;
        this.fullLayout = fullLayout;

    }

    public HGView activeListener() {
        return graph;
    }

    @Override
    protected void execute() {
        reportMessage("Laying out...");
        // Laying out the root group covers the whole tree through recursion; the union bounds it
        // returns are not used here.
        computeBounds(graph.getRootGroup());
    }

    /**
     * Returns the union of the bounds of every UI node and edge at this level after layout, so the
     * caller can size the partition node that holds this group.
     */
    private PBounds computeBounds(ViewGroup e) {
        Graph structure = e.getChildGraph();
        List nodesAndEdges = new ArrayList();

        /* 1. Create the UI nodes to be laid out */
        GraphIterator nodes = structure.nodes();
        while (nodes.hasNext()) {

            InferredNode node = (InferredNode) nodes.next();

            PNode nodeUI;

            ViewGroup subgroup = node.getViewNode().getGroup();
            if (subgroup != null) {
                // Recursing first means the subgroup's content is already laid out and its extent
                // known before this level is laid out.
                PBounds bounds = computeBounds(subgroup);
                PartitionNode pnode = view.getNodeFactory()
                        .createPartitionNode(view, node);
                // Using the nested union for both content bounds and bounds makes getNodeSize
                // report the full extent of the group to the outer layout.
                pnode.setContentBounds(bounds);
                pnode.setBounds(bounds);
                nodeUI = pnode;
            } else {
                nodeUI = view.getNodeFactory().createNode(view, node);
            }

            if (nodeUI == null) {
                // Thrown from inside the recursion, this ends the layout for every enclosing
                // level, not just the current group.
                throw new IllegalStateException(
                        "UIFactory did not provide a UI for "
                                + node);
            } else {
                UiNodes.attachNode(node, nodeUI);
                nodesAndEdges.add(nodeUI);
            }
        }

        /* 2. Create the UI edge nodes to be laid out */
        EdgeIterator edges = structure.edges();
        while (edges.hasNext()) {

            ViewEdge edge = (ViewEdge) edges.next();

            AbstractEdgeNode edgeNode = view.getNodeFactory().createEdgeNode(
                    view, edge);

            // Attached before layout so that getEdgeSize, setEdgePosition and setEdgeBends can
            // look it up.
            UiNodes.attachEdgeNode(edge, edgeNode);
            PNode ui = edgeNode.getNode();                        
            
            // Both the edge node object and its UI node are cast to PNode when bounds are summed,
            // so the edge node itself must be a PNode.
            nodesAndEdges.add(edgeNode);
            nodesAndEdges.add(ui);

        }

        // Runs only after every UI node and edge node of this level is attached, because the
        // layout's callbacks look them up.
        DEFAULT_FACTORY.applyLayout(structure, this, depth, fullLayout);

        // A new PBounds starts empty, so a child graph with no nodes or edges yields empty bounds.
        PBounds bounds = new PBounds();
        Iterator i = nodesAndEdges.iterator();
        while (i.hasNext()) {
            PNode child = (PNode) i.next();
            bounds.add(child.getBoundsReference());
        }

        return bounds;
    }

    /*
     * @see com.miretra.foundation.graph.layout.NodeLayout#getNodeSize(com.miretra.foundation.graph.Node)
     */
    @Override
    public Dimension2D getNodeSize(Node graphNode) {

        // Stays 0 by 0 when there is no UI or its bounds are empty; setSize rounds up, so 12.2 by
        // 7.5 becomes 13 by 8.
        Dimension2D dim = new Dimension();

        PNode node = UiNodes.getNode((InferredNode) graphNode);

        if (node != null) {

            PBounds b = node.getBoundsReference();
            
            if (!b.isEmpty()) {
                dim.setSize(b.width, b.height);
            } else {
                HeadwayLogger
                        .info("Unexpected layout state - empty bounds on " + graphNode);
            }

        } else {
            HeadwayLogger.info("Unexpected layout state - no ui for " + graphNode);
            // The stack trace shows which layout call asked for a node that has no UI.
            HeadwayLogger.logStackTrace(new Exception());
        }

        return dim;
    }

    /*
     * @see com.miretra.foundation.graph.layout.NodeLayout#getEdgeSize(com.miretra.foundation.graph.Edge)
     */
    @Override
    public Dimension2D getEdgeSize(Edge graphEdge) {

        // Unlike getNodeSize, the size is still returned when the bounds are empty; only a message
        // is logged.
        PBounds eb = UiNodes.getEdgeNode((ViewEdge) graphEdge).getNode().getBoundsReference();

        if (eb.isEmpty()) {
            HeadwayLogger.info("Unexpected layout state");
        }
        
        Dimension2D size = new Dimension();
        size.setSize(eb.width, eb.height);
        return size;

    }

    /*
     * @see com.miretra.foundation.graph.layout.NodeLayout#setNodePosition(com.miretra.foundation.graph.Node,
     *      java.awt.geom.Point2D)
     */
    @Override
    public void setNodePosition(Node graphNode, Point2D pos) {
        
        PNode node = UiNodes.getNode((InferredNode) graphNode);
        
        // Moves the UI node attached during creation to the position the layout chose.
        node.setX(pos.getX());
        node.setY(pos.getY());
    }

    /*
     * @see com.miretra.foundation.graph.layout.NodeLayout#setEdgePosition(com.miretra.foundation.graph.Edge,
     *      java.awt.geom.Point2D)
     */
    @Override
    public void setEdgePosition(Edge graphEdge, Point2D pos) {
        AbstractEdgeNode node = UiNodes.getEdgeNode((ViewEdge) graphEdge);
        
        // Positions the edge node's own PNode, the same one whose bounds getEdgeSize reports.
        node.getNode().setX(pos.getX());
        node.getNode().setY(pos.getY());                
    }

    /*
     * @see com.miretra.foundation.graph.layout.NodeLayout#setEdgeBends(com.miretra.foundation.graph.Edge,
     *      java.awt.geom.Point2D[])
     */
    @Override
    public void setEdgeBends(Edge graphEdge, Point2D[] bends) {

        AbstractEdgeNode node = UiNodes.getEdgeNode((ViewEdge) graphEdge);
        // The edge node receives the layout's bend points unchanged.
        node.updatePoints(bends);
        
    }

}
