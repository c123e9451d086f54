/*
 * Copies a model Graph into a separate graph object, configures and runs a layout step on it, and
 * writes the positions it then reads back onto the model through the NodeEdgeSizer. applyLayout
 * fixes the order: buildGraph creates one counterpart per model node and edge, the layout step
 * runs, and applyResults visits the counterparts and reports locations and bend points. A single
 * map returned by buildGraph links every counterpart back to its model object. Each model edge
 * must be an InferredEdge, because buildGraph casts it.
 */
package com.miretra.widgets.graphview;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.graph.layout.LayoutApplier;
import com.miretra.foundation.graph.layout.NodeEdgeSizer;
import com.miretra.foundation.partition.InferredEdge;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import y.b.l;
import y.c.a3;
import y.c.ab;
import y.c.at;
import y.c.au;
import y.c.f;
import y.c.m;
import y.c.r;
import y.c.t;
import y.d.h;
import y.d.y_2;

/**
 * <code>GraphLayout</code> applies a 'base' layout to a graph.
 */

public class GraphLayout implements LayoutApplier {

    /**
     * Applies the default layout to the given graph
     *
     * @param model The Graph for which the layout is to be applied
     */
    public void applyLayout(Graph model, NodeEdgeSizer sizer, int layoutmode) {
        ab yGraph = new ab();

        // The map is keyed by the created counterparts and holds model objects, which is the
        // direction applyResults looks up.
        Map map = buildGraph(model, sizer, yGraph);

        y.c.g.c config = new y.c.g.c();
        config.w(12.0);
        config.x(3.0);
        config.u(3.0);

        config.for_((byte) 0);
        config.else_((byte) 4);
        config.h(false);
        config.w(0);
        config.goto_((byte) 1);
        config.new_(2000L);
        config.X(false);
        config.byte_(new au() {

            public boolean a(m layer) {
                return true;
            }

            public void if_(m layer) {
                F(layer);
                a3.a(layer, false);
            }
        });

        // Runs only after buildGraph has added all nodes and edges, and before applyResults reads
        // the positions back.
        t hl = new t(config);
        hl.if_(yGraph);

        applyResults(yGraph, model, sizer, map);
    }

    private Map buildGraph(Graph model, NodeEdgeSizer sizer, ab yGraph) {
        Map m = new HashMap();
        // m maps model nodes to counterparts and serves only to find edge endpoints; rev holds the
        // reverse links for nodes and edges and is returned.
        Map rev = new HashMap();

        NodeIterator ni = model.nodeIterator();
        while (ni.hasNext()) {
            Node node = ni.next();
            y_2 yNode = yGraph.try_();
            Dimension2D sz = sizer.nodeSize(node);
            // Each size grows by 2 in both dimensions; a 40 by 20 node is passed as 42 by 22.
            yGraph.a(yNode, sz.getWidth() + 2, sz.getHeight() + 2);
            m.put(node, yNode);
            rev.put(yNode, node);
        }

        EdgeIterator ei = model.edgeIterator();
        while (ei.hasNext()) {
            InferredEdge edge = (InferredEdge) ei.next();

            // Endpoints must be nodes of the same model, or these lookups return null.
            y_2 from = (y_2) m.get(edge.from);
            y_2 to = (y_2) m.get(edge.to);

            // Feedback edges are added with their ends swapped, but rev still links back to the
            // unswapped model edge.
            h yEdge = !edge.isFeedback() ? yGraph.a(from, to) : yGraph.a(to, from);
            rev.put(yEdge, edge);
        }

        return rev;
    }

    private void applyResults(ab yGraph, Graph model, NodeEdgeSizer sizer, Map map) {

        Iterator it = yGraph.if_();
        while (it.hasNext()) {
            y_2 yNode = (y_2) it.next();
            // Node and edge counterparts share one map, so the cast relies on the key coming from
            // the node iteration.
            Node node = (Node) map.get(yNode);

            at loc = yGraph.j(yNode);
            sizer.setNodeLocation(node, new Point2D.Double(loc.do_(), loc.a()));
        }

        it = yGraph.do_();
        while (it.hasNext()) {
            h yEdge = (h) it.next();
            Edge edge = (Edge) map.get(yEdge);

            yGraph.d(yEdge);

            sizer.setBendPoints(edge, edgeBendPoints(yGraph, yEdge));
        }
    }

    l routeEdge(m layer, h edge, f layoutContext) {

        return layoutContext.else_()
                .a(layoutContext.a(),
                        layer.char_(edge),
                        layer.try_(edge.j()),
                        layer.try_(edge.h()),
                        layoutContext.if_());
    }

    private Point2D[] edgeBendPoints(ab yGraph, h yEdge) {
        l[] bends = yGraph.g(yEdge).int_();

        Point2D[] points = new Point2D[bends.length];
        // Points keep the order of the bends array; an edge without bends gives an empty array.
        for (int i = 0; i < bends.length; i++) {
            points[i] = toPoint2D(bends[i]);
        }

        return points;
    }

    private Point2D[] edgePoints(r route) {
        Point2D[] points = new Point2D[2];
        points[0] = toPoint2D(route.do_());
        points[points.length - 1] = toPoint2D(route.for_());

        return points;
    }

    private Point2D toPoint2D(l p) {
        return new Point2D.Double(p.a(), p.if_());
    }
}
