package com.miretra.widgets.piccolo;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.graph.layout.Geometry;
import com.miretra.foundation.graph.layout.Layouter;

import com.miretra.foundation.model.RelationSpecs;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import y.layout.base.R;
import y.layout.base.ac;
import y.layout.base.az;
import y.layout.base.b_2;
import y.d.c.a.bn;

public class GraphLayouter implements Layouter
{

	@Override
	public void applyLayout(Graph graph, Geometry geometry,
			int graphType, boolean graphDirected)
	{
		y.d.t layoutData = new y.d.t();
		
		//step 1: insert nodes and edges with relevant geometry info into layoutData
		Map reverseMap = buildMaps(graph, geometry, layoutData);
		

		//step 2: configure and run the layout
		y.d.c.k hlc = new y.d.c.k();

		// Layout settings are fixed except for the orientation chosen by graphType; graph types
		// outside 1 to 4 keep the engine's default.
		hlc.b((byte) 1);
		if (graphType == 1)
		{
			hlc.a((byte) 0);
		}
		else if (graphType == 2)
		{
			hlc.a((byte) 2);
		}
		else if (graphType == 3)
		{
			hlc.a((byte) 1);
		}
		else if (graphType == 4)
		{
			hlc.a((byte) 3);
		}
		hlc.d(true);
		hlc.v().a(0.0);
		hlc.v().b(0.0);
		hlc.v().c(false);
		hlc.v().c(0.0);
		hlc.v().d(0.0);
		hlc.v().a(true);
		hlc.v().b(true);
		hlc.x().a(0.5);
		hlc.g(false);
		hlc.f(false);
		hlc.d(30.0);
		hlc.b(30.0);
		hlc.c(30.0);
		hlc.a(35.0);

		
		hlc.b(graphDirected);

		// A directed graph gets an extra layout component, and an undirected one clears it with
		// null.
		if (graphDirected)
		{
			hlc.c(new y.d.d.f());
		}
		else
		{
			hlc.c(null);
		}
		((bn) hlc.q()).a(false);

		
		b_2 layouter = new b_2(hlc);
		//run the layout
		layouter.b(layoutData);		

		//step 3: apply the results back to the geometry
		applyResults(layoutData, graph, geometry, reverseMap);
		
		// The directed flag is set back to false once the results are applied.
		hlc.b(false);
	}

	/**
	 * Takes the geometry and places the nodes and edges into the layout
	 * data.  Nodes are given the width and height of their bounding boxes 
	 * from the geometry and edge labels are given the size of the labels.
	 * 
	 * Returns a reverse map of nodes and edges to take the results from the
	 * layout engine onto the geometry.
	 */
	private Map buildMaps(Graph graph, Geometry geometry, y.d.t layoutData)
	{
		//for building the reverse map
		Map edgeMap = new HashMap();
		Map nodeMap = new HashMap();

		NodeIterator nodeIterator = graph.nodeIterator();
		while (nodeIterator.hasNext())
		{
			Node node = nodeIterator.next();
			y.b.o layoutNode = layoutData.a();
		
			Dimension2D size = geometry.getNodeSize(node);
			// A 2-unit margin keeps laid-out boxes from touching; a 40 by 20 node is sized as 42
			// by 22.
			layoutData.b(layoutNode, size.getWidth()+2, size.getHeight()+2);
			
						
			nodeMap.put(node, layoutNode);//build node map
			// One map holds both layout nodes and layout edges as keys, so applyResults can find
			// either through it.
			edgeMap.put(layoutNode, node);//and the reverse map
		}

		
		EdgeCursor ec = graph.edgeIterator();
		while (ec.hasNext())
		{
			RelationSpecs edge = (RelationSpecs) ec.next();

			// Both end nodes must be in this graph, or the map returns null for them.
			y.b.o source = (y.b.o) nodeMap.get(edge.source);
			y.b.o target = (y.b.o) nodeMap.get(edge.target);
				
			y.b.d layoutEdge;
			if (!edge.isMarked())
			{
				layoutEdge = layoutData.a(source, target);
			}
			else
			{
				// Marked edges go to the layout engine reversed, so the layout runs against the
				// relation's own direction.
				layoutEdge = layoutData.a(target, source);
			}
			edgeMap.put(layoutEdge, edge);//map the relation to the graph

			//add the edge label
			Dimension2D labelSize = geometry.getLabelSize(edge);
			y.d.z edgeLabel = new y.d.z();
			edgeLabel.a(
				new y.c.v(0.0, 0.0,
						labelSize.getWidth()+2, 
						labelSize.getHeight()+2)
					);
			edgeLabel.a(new az((byte) 1));
			edgeLabel.a((byte) 0);
			
			// Each edge gets exactly one label, and applyResults reads only labels[0].
			layoutData.a(layoutEdge, new y.d.y_2[] { edgeLabel });
		}
		
		return edgeMap;
	}

	private void applyResults(y.d.t layoutData, Graph graph,
			Geometry geometry, Map edgeMap)
	{

		//apply nodes back to geometry
		Iterator nodeIterator = layoutData.q();
		while (nodeIterator.hasNext())
		{
			y.b.o layoutNode = (y.b.o) nodeIterator.next();
			Node graphNode = (Node) edgeMap.get(layoutNode);

			ac bounds = layoutData.h(layoutNode);
			geometry.setNodeLocation(
				graphNode,
				new Point2D.Double(bounds.c(), bounds.d()));

		}
		
		//apply edges back to geometry
		Iterator edgeIterator = layoutData.r();
		while (edgeIterator.hasNext())
		{
			y.b.d layoutEdge = (y.b.d) edgeIterator.next();
			Edge edge = (Edge) edgeMap.get(layoutEdge);

			// Called for each edge before its bend points are read.
			layoutData.g(layoutEdge);
			geometry.setEdgePath(edge, edgePath(layoutData, layoutEdge));
			
			//for each edge label, update the geometry with the position
			y.d.y_2[] labels = layoutData.d((Object) layoutEdge);
			y.c.l labelLayout =
				createLabelLayout(layoutData, layoutEdge, labels[0]);
			
			geometry.setLabelLocation(
				edge,
				new Point2D.Double(
					labelLayout.h().e().a,
					labelLayout.h().e().b));
				
	
		}
	}

	
	y.c.l createLabelLayout(
	R layouter,
	y.b.d edge,
	y.d.y_2 portInfo)
	{
		return portInfo.a().a(
			portInfo.c(),
			layouter.b((Object) edge),
			layouter.a((Object) edge.c()),
			layouter.a((Object) edge.d()),
			portInfo.e());
	}
	
	private Point2D[] edgePath(y.d.t layoutData, y.b.d edge)
	{
		y.c.q[] bends =
			layoutData.l(edge).c();

		// The result has one point per bend point the layout gives, with no extra points at the
		// ends.
		Point2D[] result = new Point2D[bends.length];
		for (int i = 0; i < bends.length; i++)
		{
			result[i] = toPoint(bends[i]);
		}

		return result;
	
	}
	private Point2D toPoint(y.c.q p)
	{
		return new Point2D.Double(p.a(), p.b());
	}

}
