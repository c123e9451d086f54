/*
 * Computes positions for a graph by copying it into a separate layout graph, running the layouter
 * on that copy and writing the results into a LayoutCache. buildGraph copies every vertex and edge
 * and returns a map from layout items back to model items. applyLayout configures and runs the
 * layouter. readLayout then stores node locations, edge bend points and edge label locations in
 * the cache through that map, so the cache is the only place results are written.
 */
package com.miretra.widgets.birdseye;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.graph.layout.LayoutAlgorithm;
import com.miretra.foundation.graph.layout.LayoutCache;
import com.miretra.foundation.model.ModelEdge;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import y.b.d;
import y.b.o;
import y.c.l;
import y.c.q;
import y.d.R;
import y.d.ac;
import y.d.az;
import y.d.b_2;
import y.d.t;
import y.d.y_2;
import y.d.c.k;
import app.routing.orthogonal.bn;

/**
 * uses the y layout library to lay out a graph
 * 
 */
public class LayoutApplier implements LayoutAlgorithm {

    /**
     * Zero margins and 30-unit spacings, all passed to the layouter below.
     */
    private static final double GAP = 0;
    private static final double TOP = 0;

    private static final double RIGHT = 0;

    private static final double NODE_SPACING = 30;
    private static final double EDGE_SPACING = 30;
    private static final double EDGE_NODE_SPACING = 30;

    private static final double PREFERRED_PLACEMENT_DISTANCE = 35;

    /**
     * 
     * 
     * @see com.miretra.foundation.graph.layout.LayoutAlgorithm#applyLayout(com.miretra.foundation.graph.Graph,
     *      com.miretra.foundation.graph.layout.LayoutCache,
     *      int, boolean)
     */
    @Override
    public void applyLayout(Graph graph, LayoutCache cache, int layoutType, boolean reRoute) {

        t layoutGraph = new t();
        // The returned map is keyed by layout nodes and edges so that readLayout can find each
        // model item again.
        Map items = buildGraph(graph, cache, layoutGraph);

        k layouter = new k();
        layouter.b((byte)1);

        // Layout types 1 to 4 each select a different byte setting; any other value keeps the
        // layouter's default.
        if (layoutType == 1) {
            layouter.a((byte)0);

        } else if (layoutType == 2) {
            layouter.a((byte)2);

        } else if (layoutType == 3) {
            layouter.a((byte)1);

        } else if (layoutType == 4) {
            layouter.a((byte)3);
        }

        layouter.d(true);

        layouter.v().a(GAP);
        layouter.v().b(GAP);
        layouter.v().c(false);
        layouter.v().c(TOP);
        layouter.v().d(RIGHT);
        layouter.v().a(true);
        layouter.v().b(true);

        layouter.x().a(0.5d);

        layouter.g(false);
        layouter.f(false);

        layouter.d(NODE_SPACING);
        layouter.b(EDGE_NODE_SPACING);
        layouter.c(EDGE_SPACING);
        layouter.a(PREFERRED_PLACEMENT_DISTANCE);

        // The reRoute choice is applied here and switched off again once the results have been
        // read.
        layouter.b(reRoute);
        if (reRoute)
            layouter.c(new y.d.d.f());
        else
            layouter.c(null);

        ((bn)layouter.q()).a(false);

        // run layout algorithm
        new b_2(layouter).b(layoutGraph);

        // Reads from the same layout graph that was just laid out, using the map built before the
        // run.
        readLayout(layoutGraph, graph, cache, items);
        layouter.b(false);
    }

    private Map buildGraph(Graph javaGraph, LayoutCache cache, t layoutGraph) {
        Map nodeMap = new HashMap();
        Map itemMap = new HashMap();

        NodeIterator nodeIter = javaGraph.nodes();
        Node jigx;

        while (nodeIter.hasNext()) {
            jigx = nodeIter.next();

            o node = layoutGraph.a();

            Dimension2D s = cache.getSize(jigx);

            // Every node is sized 2 units larger than its cached size in each dimension, so 100x40
            // becomes 102x42; edge labels get the same padding below.
            layoutGraph.b(node, s.getWidth() + 2, s.getHeight() + 2);

            // nodeMap is only used to find edge endpoints below, while itemMap is returned to the
            // caller.
            nodeMap.put(jigx, node);
            itemMap.put(node, jigx);
        }

        EdgeIterator edgeIter = javaGraph.edges();
        ModelEdge jedgx;

        while (edgeIter.hasNext()) {
            jedgx = (ModelEdge)edgeIter.next();

            o source = (o)nodeMap.get(jedgx.source);
            o target = (o)nodeMap.get(jedgx.target);

            d layoutEdge;

            // Reversed edges enter the layout graph with source and target swapped, so the layout
            // treats them as running the other way.
            if (!jedgx.isReversed()) {
                layoutEdge = layoutGraph.a(source, target);
            } else {
                layoutEdge = layoutGraph.a(target, source);
            }

            Dimension2D s = cache.getLabelSize(jedgx);
            y.d.z ent = new y.d.z();

            ent.a(new y.c.v(0, 0, s.getWidth() + 2, s.getHeight() + 2));
            ent.a(new az((byte)1));
            ent.a((byte)0);

            // Each edge carries exactly one label, which readLayout reads back as element 0.
            layoutGraph.a(layoutEdge, new y_2[] { ent });

            itemMap.put(layoutEdge, jedgx);
        }

        return itemMap;
    }

    private void readLayout(t layoutGraph, Graph javaGraph, LayoutCache cache, Map itemMap) {

        Iterator nodeIter = layoutGraph.q();
        o node;

        while (nodeIter.hasNext()) {
            node = (o)nodeIter.next();

            Node element = (Node)itemMap.get(node);
            ac loc = layoutGraph.h(node);

            // Every layout node maps back to a model Node because buildGraph registered each one.
            cache.setLocation(element, new Point2D.Double(loc.c(), loc.d()));
        }

        Iterator edgeIter = layoutGraph.r();
        d edge;

        while (edgeIter.hasNext()) {
            edge = (d)edgeIter.next();
            Edge element = (Edge)itemMap.get(edge);

            layoutGraph.g(edge);

            // Bend points are copied into new Point2D objects before being stored in the cache.
            cache.setPoints(element, getEdgePoints(layoutGraph, edge));

            y_2 label = layoutGraph.d((Object)edge)[0];
            l labelLayout = createLabelLayout(layoutGraph, edge, label);

            cache.setLabelLocation(element,
                    new Point2D.Double(labelLayout.h().e().a, labelLayout.h().e().b));
        }
    }

    l createLabelLayout(R layoutGraph, d edge, y_2 label) {
        return label.a().a(label.c(),
                layoutGraph.b((Object)edge),
                layoutGraph.a((Object)edge.c()),
                layoutGraph.a((Object)edge.d()),
                label.e());
    }

    private Point2D[] getEdgePoints(t layoutGraph, d edge) {
        q[] points = layoutGraph.l(edge).c();
        Point2D[] bends = new Point2D[points.length];

        for (int i = 0; i < points.length; i++) {
            bends[i] = toPoint(points[i]);
        }

        return bends;
    }

    private Point2D toPoint(q p) {
        return new Point2D.Double(p.a(), p.b());
    }
}
