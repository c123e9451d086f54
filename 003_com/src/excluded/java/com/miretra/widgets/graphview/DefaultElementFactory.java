/*
 * Builds the default canvas elements for a graph view: partitions become GraphNodeView nodes,
 * partition labels become plain text of the partition's string form, and edges become ArrowEdge
 * nodes. Every edge made by one factory shares that factory's single StrokeFactory instance.
 */
package com.miretra.widgets.graphview;

import com.miretra.foundation.partition.InferredEdge;
import com.miretra.foundation.partition.InferredNode;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PText;

public class DefaultElementFactory implements ElementFactory {

  /**
   * The collection of pre-configured <code>Stroke</code> objects for created edges.
   */
  protected final StrokeStyle strokeFactory = new StrokeFactory();

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.widgets.graphview.ElementFactory#createPartition(com.miretra.widgets.graphview.GraphView,
   *      com.miretra.foundation.partition.InferredNode)
   */
  public OverviewNode createPartition(GraphView view, InferredNode partition) {
    // Only the view's canvas is passed on; the node takes the rest from the partition itself.
    return new GraphNodeView(view.getCanvas(), partition);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.widgets.graphview.ElementFactory#createLabel(com.miretra.widgets.graphview.GraphView,
   *      com.miretra.foundation.partition.InferredNode)
   */
  public PNode createLabel(GraphView view, InferredNode partition) {
    return new PText(partition.toString());
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.widgets.graphview.ElementFactory#createEdge(com.miretra.widgets.graphview.GraphView,
   *      com.miretra.foundation.partition.InferredEdge)
   */
  public EdgeNode createEdge(GraphView view, InferredEdge edge) {
    // A null canvas and null icons make ArrowEdge use a plain text label showing the edge weight
    // instead of an icon label.
    return new ArrowEdge(null, edge, null, strokeFactory);
  }

}
