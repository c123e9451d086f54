package com.miretra.widgets.graphview;

import com.miretra.foundation.partition.InferredEdge;
import com.miretra.widgets.icon.TagIcons;

/**
 * A version of an <code>ArrowEdge</code> that has its arrow head drawn at the other end.
 */
public class FlippedArrowEdge extends ArrowEdge {

  /**
   * A constructor that takes an <code>InferredEdge</code> to extract data from. The <code>InferredEdge</code> is
   * used to configure the label and the stroke needed to render this edge.
   * 
   * @param canvas
   *          The canvas this edge is shown in.
   * @param model
   *          The edge this node is for.
   * @param icons
   *          The collection that generates icons for this edge's label.
   * @param strokes
   *          The collection of pre-configured <code>Stroke</code> objects for this edge.
   */
  public FlippedArrowEdge(GraphCanvas canvas, InferredEdge model, TagIcons icons, StrokeStyle strokes) {
    // ArrowEdge's constructor computes no arrow paths, so replacing its default sides here takes
    // effect before any bend points are set.
    super(canvas, model, icons, strokes);

    // the tail end gets the arrow head, the head end none
    arrowSides = new int[] { 0, -1 };
  }

  /*
   * (non-Javadoc)
   * @see com.miretra.widgets.graphview.ArrowEdge#setArrowSide(int, int)
   */
  @Override
  public void setArrowSide(int edgeEnd, int side) {
    // Callers name ends as on an unflipped edge; swapping them makes HEAD_END set the side of the
    // tail, where this edge draws its head. Any other value is passed through unchanged.
    if (edgeEnd == ArrowEdge.TAIL_END)
      edgeEnd = ArrowEdge.HEAD_END;
    else if (edgeEnd == ArrowEdge.HEAD_END)
      edgeEnd = ArrowEdge.TAIL_END;
    super.setArrowSide(edgeEnd, side);
  }

}
