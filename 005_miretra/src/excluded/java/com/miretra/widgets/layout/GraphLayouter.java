/*
 * Lays out a Graph by copying it into a separate structure, running a configured layout over that
 * copy and writing the results back through the positioner. layout calls the steps in a fixed
 * order: addNodesAndEdges builds the copy and returns a map from each created node and edge to its
 * original, the layout runs on the copy, then applyLayout uses that map to call setLocation for
 * each node and setEdgePoints for each edge. Edges marked inverted are copied with source and
 * target swapped.
 */
package com.miretra.widgets.layout;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.graph.layout.LayoutAlgorithm;
import com.miretra.foundation.graph.layout.LayoutPositioner;
import com.miretra.foundation.partition.Dependency2;

import y.c.a2;
import y.c.a3;
import y.c.ar;
import y.c.az;
import y.c.bb;
import y.c.bf;

/**
 * Computes a graph layout and transfers the resulting node locations and
 * edge points back through the positioner.
 */

public class GraphLayouter implements LayoutAlgorithm {

    public void layout(Graph graph, final LayoutPositioner positioner,
            int speed, boolean animationEnabled) {

        // The same instance is filled by addNodesAndEdges, laid out, and then read by applyLayout,
        // so these steps must run in this order.
        final az yGraph = new az();

        // Construct the layout graph from our graph
        final Map map = addNodesAndEdges(graph, positioner, yGraph);

        // Every setting here is a fixed value, independent of the graph and of the speed and
        // animation arguments, and the object is handed to the bb constructor below.
        final y.c.g.c clg = new y.c.g.c();
        clg.y(12.0);
        clg.z(3.0);
        clg.w(3.0);
        clg.for_((byte) 0);
        clg.else_((byte) 4);
        clg.m(false);
        clg.w(0);
        clg.goto_((byte) 1);
        clg.case_(2000L);
        clg.an(false);

        // Its a method returns true for every node it receives, and its if_ method calls P and
        // then a3.a with false on that node.
        clg.byte_(new a2() {
        public boolean a(bf node) {
            return true;
        }
        
        public void if_(bf node) {
            P(node);
            a3.a(node, false);
        }
        });

        final bb piccoloLayouter = new bb(clg);

        // Compute the layout
        piccoloLayouter.if_(yGraph);

        // Transfer back the results to the original graph
        applyLayout(yGraph, graph, positioner, map);
    }

    /**
     * Keeps two maps: nodeMap goes from original to created node and is used only to find edge
     * endpoints, while the returned map goes from created node or edge back to its original. Each
     * edge is cast to Dependency2, so the graph's edges must be of that type, and their endpoints
     * must be nodes of the same graph.
     */
    private Map addNodesAndEdges(Graph hwGraph, LayoutPositioner positioner, az piccoloGraph) {
        final Map nodeMap = new HashMap();
        final Map hw2piccolo = new HashMap();

        final NodeIterator it = hwGraph.nodes();

        while (it.hasNext()) {

            final GraphNode hwNode = it.next();

            final y.d.y_2 piccoloNode = piccoloGraph.try_();

            // Transport dimensions as well
            final Dimension2D dims = positioner.getSize(hwNode);

            // Each size is padded by two units per dimension, so a 40 by 20 node is created as 42
            // by 22.
            final int docMarginPix = 2;

            piccoloGraph.a(piccoloNode, dims.getWidth() + docMarginPix,
                    dims.getHeight() + docMarginPix);

            nodeMap.put(hwNode, piccoloNode);
            hw2piccolo.put(piccoloNode, hwNode);
        }

        final EdgeIterator it2 = hwGraph.edges();

        while (it2.hasNext()) {
            final Dependency2 hwEdge = (Dependency2) it2
                    .next();
            final y.d.y_2 piccoloSource = (y.d.y_2) nodeMap
                    .get(hwEdge.source);
            final y.d.y_2 piccoloTarget = (y.d.y_2) nodeMap
                    .get(hwEdge.target);

            y.d.h piccoloEdge = null;

            // Inverted edges are added in the reverse direction
            if (!hwEdge.isInverted())
                piccoloEdge = piccoloGraph
                        .a(piccoloSource, piccoloTarget);
            else
                piccoloEdge = piccoloGraph
                        .a(piccoloTarget, piccoloSource);

            // An inverted edge is still keyed to the same original edge, so its points go back to
            // that edge.
            hw2piccolo.put(piccoloEdge, hwEdge);
        }

        return hw2piccolo;

    }

    /**
     * The lookups cast originals to GraphNode and GraphEdge, relying on the map built by
     * addNodesAndEdges.
     */
    private void applyLayout(az piccoloGraph, Graph hwGraph, 
    		final LayoutPositioner positioner, Map hw2piccolo) {
        final Iterator nodes = piccoloGraph.if_();

        while (nodes.hasNext()) {
            final y.d.y_2 piccoloNode = (y.d.y_2) nodes
                    .next();
            final GraphNode hwDoc = (GraphNode) hw2piccolo
                    .get(piccoloNode);

            ar point = piccoloGraph.j(piccoloNode);

            positioner.setLocation(hwDoc, new Point2D.Double(point
                    .do_(), point.a()));
        }

        final Iterator edges = piccoloGraph.do_();
        while (edges.hasNext()) {
            final y.d.h piccoloEdge = (y.d.h) edges.next();

            final GraphEdge hwGEdge = (GraphEdge) hw2piccolo
                    .get(piccoloEdge);

            piccoloGraph.d(piccoloEdge);

            Point2D[] bends2D = getEdgePoints(piccoloGraph, piccoloEdge);

            positioner.setEdgePoints(hwGEdge, bends2D);

        }

    }

    /**
     * Converts each element of the array into a point, keeping order, so an empty array gives an
     * empty result.
     */
    private Point2D[] getEdgePoints(az graph, y.d.h edge) {
        y.b.m[] e = graph.g(edge).new_();
        Point2D[] p = new Point2D[e.length];

        for (int i = 0; i < e.length; i++)
            p[i] = toPoint(e[i]);

        return p;
    }
    
    /**
     * Always returns two points: the first from do_ and the last from for_.
     */
    private Point2D[] getBendPoints(y.c.o bends) {
        Point2D[] bendPoints2D = new Point2D[2];
        bendPoints2D[0] = toPoint(bends.do_());
        bendPoints2D[bendPoints2D.length - 1] = toPoint(bends.for_());
        return bendPoints2D;
    }

    /**
     * Uses a() as x and if_() as y.
     */
    private Point2D toPoint(y.b.m point) {
        return new Point2D.Double(point.a(), point.if_());
    }

}
