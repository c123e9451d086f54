package com.miretra.widgets.explorer.canvas;

import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.ViewEdge;
import com.miretra.widgets.birdseye.StrokeFactory;
import com.miretra.widgets.birdseye.StrokeProvider;
import com.miretra.widgets.piccolo.GroupNode;
import com.miretra.widgets.piccolo.PartitionNode;

import edu.umd.cs.piccolo.PNode;

/**
 * Decides how a graph view draws the nodes and edges of its view graph.
 */
public abstract class GraphPresenter {

	/**
	 * The strokes that the edges are drawn with.
	 */
	protected final StrokeProvider edgeStyle = new StrokeFactory();

	/**
	 * @return the drawing of the given node in the given layer
	 */
	public abstract PNode createNode(GraphLayer layer, InferredNode node);

	/**
	 * @return the drawing of the given partition node (one whose view node is a group) in the given
	 *         layer: a titled box that holds the drawings of the group's members
	 */
	public PartitionNode createPartition(GraphLayer layer, InferredNode node) {
		// This is only for nodes whose view node has a group: the group's toString becomes the
		// title, and a null group fails here with a NullPointerException.
		return new GroupNode(layer.getCanvas(), node, node.getViewNode().getGroup().toString());
	}

	/**
	 * @return the drawing of the given edge in the given layer
	 */
	public abstract GraphEdge createEdge(GraphLayer layer, ViewEdge relation);

}
