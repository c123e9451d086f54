package com.miretra.widgets.layout;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.miretra.foundation.partition.Dependency2;

import y.c.ar;
import y.c.az;
import y.c.bb;
import y.c.bf;
import y.c.bk;
import y.c.g.ao;

/**
 * Lays out a graph model with the yFiles layouter.
 */
public class GraphLayouter2 implements com.miretra.foundation.graph.layout.GraphLayouter {

	public static final int STYLE_STRAIGHT = 1;

	public static final int STYLE_CURVED = 2;

	public static final int STYLE_POLYLINE = 3;

	public static final int STYLE_ORTHOGONAL = 4;

	/**
	 * Layout a graph model using the y-files layouter.
	 * 
	 * @param model       the graph to be layed out.
	 * @param renderer    the renderer that the layout is based on.
	 * @param edgeStyle   the style of the edges in the resulting layout.
	 * @param edgeRouting true if the edges are to route around node bounding 
	 *                    boxes.
	 */
	public void layout(com.miretra.foundation.graph.GraphModel model, com.miretra.foundation.graph.layout.LayoutRenderer renderer, int edgeStyle, boolean edgeRouting) {
		// Create a new graph
		az graph = new az();

		// Add nodes and edges to graph
		Map r2ymap = createGraphMapping(model, renderer, graph);

		// Perform layout
		ao layouter = new ao();

		// The configuration values below are passed as given to the layouter.
		layouter.b((byte) 1);

		// Any other style value leaves the layouter's default edge style unchanged.
		if (edgeStyle == STYLE_STRAIGHT) {
			layouter.for_((byte) 0);
		} else if (edgeStyle == STYLE_CURVED) {
			layouter.for_((byte) 2);
		} else if (edgeStyle == STYLE_POLYLINE) {
			layouter.for_((byte) 1);
		} else if (edgeStyle == STYLE_ORTHOGONAL) {
			layouter.for_((byte) 3);
		}

		layouter.o(true);
		layouter.fl().int_(0d);
		layouter.fl().if_(0d);
		layouter.fl().do_(false);
		layouter.fl().for_(0d);
		layouter.fl().do_(0d);
		layouter.fl().a(true);
		layouter.fl().if_(true);
		layouter.fe().a(0.5d);
		layouter.at(false);
		layouter.as(false);
		layouter.B(30d);
		layouter.D(30d);
		layouter.A(30d);
		layouter.C(35d);

		layouter.m(edgeRouting);
		if (edgeRouting) {
			layouter.for_(new y.c.e.j());
		}
		((y.c.g.a.f) layouter.fs()).a(true);

		// Runs the layout on the graph; the results are read back from it afterwards.
		new bb(layouter).if_(graph);

		// Set model positions according to results of layout

		applyLayoutResults(graph, model, renderer, r2ymap);
		// Clears the routing flag once the results have been read.
		layouter.m(false);
	}

	/**
	 * Creates the y-files graph corresponding to the model.
	 * 
	 * @param model    the model graph.
	 * @param renderer the renderer the layout is based on.
	 * @param graph    the y-files graph.
	 * @return a map from the y-files nodes and edges to the model nodes and
	 *         edges.
	 */
	private Map createGraphMapping(com.miretra.foundation.graph.GraphModel model, com.miretra.foundation.graph.layout.LayoutRenderer renderer, az graph) {
		// a -> b, b -> a mappings
		Map n2ymap = new HashMap();
		Map y2rmap = new HashMap();

		// Create a node in the y-graph for each node in the hw graph
		com.miretra.foundation.graph.NodeIterator nodes = model.nodes();
		while (nodes.hasNext()) {
			// map
			com.miretra.foundation.graph.Node n = nodes.next();
			// create node, etc...
			y.d.y_2 y_n = graph.try_();
			Dimension2D size = renderer.getNodeSize(n);
			// Each node is given a margin of 2 units in width and height around the size the
			// renderer reports.
			graph.a(y_n, size.getWidth() + 2, size.getHeight() + 2);
			n2ymap.put(n, y_n);
			y2rmap.put(y_n, n);
		}

		// Create an edge in the y-graph for each edge in the hw graph
		com.miretra.foundation.graph.EdgeIterator edges = model.edges();
		while (edges.hasNext()) {
			// map
			Dependency2 e = (Dependency2) edges.next();
			// determine source and target nodes
			y.d.y_2 s = (y.d.y_2) n2ymap.get(e.source);
			y.d.y_2 t = (y.d.y_2) n2ymap.get(e.target);
			// reversed edges are laid out in the opposite direction
			y.d.h y_e = !e.isReversed() ? graph.a(s, t) : graph.a(t, s);
			Dimension2D size = renderer.getEdgeSize(e);
			bk label = new bk();
			// Each edge gets exactly one label, sized from the renderer plus a 2-unit margin;
			// applyLayoutResults reads index 0.
			label.a(new y.b.k(0, 0, size.getWidth() + 2, size.getHeight() + 2));
			label.a(new y.c.ab((byte) 1));
			label.if_((byte) 0);
			graph.a(y_e, new y.c.h[] { label });
			y2rmap.put(y_e, e);
		}
		return y2rmap;
	}

	/**
	 * Applies the results of running the layout to the model
	 * 
	 * @param graph The y-files graph to run the layout on.
	 * @param model The model graph to apply the layout to.
	 * @param map   the yfiles model to model map.
	 * @param renderer the renderer the layout is based on.
	 */
	private void applyLayoutResults(az graph, com.miretra.foundation.graph.GraphModel model, com.miretra.foundation.graph.layout.LayoutRenderer renderer, Map map) {
		// Set model positions according to results of layout

		Iterator nodes = graph.if_();
		while (nodes.hasNext()) {
			y.d.y_2 y_n = (y.d.y_2) nodes.next();
			// determine which hw node we are dealing with
			com.miretra.foundation.graph.Node n = (com.miretra.foundation.graph.Node) map.get(y_n);
			// update the model
			ar pos = graph.j(y_n);
			// The renderer receives the position that the y-files graph reports for the node.
			renderer.setNodePosition(n, new Point2D.Double(pos.do_(), pos.a()));
		}

		Iterator edges = graph.do_();
		while (edges.hasNext()) {
			y.d.h y_e = (y.d.h) edges.next();
			com.miretra.foundation.graph.Edge edge = (com.miretra.foundation.graph.Edge) map.get(y_e);
			// This runs before the path is read so the path reflects the graph's current state for
			// the edge.
			graph.d(y_e);
			renderer.setEdgePath(edge, getEdgePath(graph, y_e));

			y.c.h label = graph.byte_((Object) y_e)[0];
			y.b.l lbox = computeLabelBounds(graph, y_e, label);
			renderer.setLabelPosition(edge, new Point2D.Double(lbox.a().b().a, lbox.a().b().for_));
		}
	}

	/**
	 * Determine the (initial) bounds of the label
	 */
	y.b.l computeLabelBounds(bf _graph, y.d.h _e, y.c.h _l) {
		return _l.long_().a(_l.a(), _graph.char_(_e), _graph.try_(_e.j()),
				_graph.try_(_e.h()), _l.if_());
	}

	/**
	 * Determines the edge path in the layout.
	 * 
	 * @param graph the layouted graph.
	 * @param edge  an edge in the layouted graph.
	 * @return the edge path.
	 */
	private Point2D[] getEdgePath(az graph, y.d.h edge) {
		y.b.m[] points = graph.g(edge).new_();
		Point2D[] model_points = new Point2D[points.length];
		for (int i = 0; i < points.length; i++) {
			model_points[i] = toPoint(points[i]);
		}
		return model_points;
	}

	private Point2D[] getPathEnds(y.c.o path) {
		Point2D[] ends = new Point2D[2];
		ends[0] = toPoint(path.do_());
		ends[ends.length - 1] = toPoint(path.for_());
		return ends;
	}

	private Point2D toPoint(y.b.m yp) {
		return new Point2D.Double(yp.a(), yp.if_());
	}
}
