package com.miretra.widgets.graphview;

import com.miretra.foundation.partition.InferredEdge;
import com.miretra.foundation.partition.InferredNode;

import edu.umd.cs.piccolo.PNode;

/**
 * An interface for the creation of visual elements that populate the graph canvas.
 */
public interface ElementFactory {

  /**
   * Creates a canvas node to display a partition in the canvas layer.
   */
  public OverviewNode createPartition(GraphView view, InferredNode partition);

  /**
   * Creates an optional canvas label for a partition.
   */
  public PNode createLabel(GraphView view, InferredNode partition);

  /**
   * Creates a canvas node to display edge link between source and destination partitions.
   */
  public EdgeNode createEdge(GraphView view, InferredEdge edge);

}
