package com.miretra.widgets.graphview;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * A factory for creating two different types of strokes for both normal and thick edges.
 * 
 */
public class StrokeFactory implements StrokeStyle {

  /**
   * The solid and dashed strokes, followed by their thick versions.
   */
  private final Stroke[] strokes;

  /**
   * The default stroke, five pixels wide.
   */
  private final Stroke thickStroke;

  /**
   * The stroke used when not rendering in high quality; less than a single pixel wide.
   */
  private final Stroke thinStroke;

  /**
   * Index layout: 0 is a solid 1px line and 1 is a dashed 0.8px line; 2 and 3 are 2px versions of
   * the same.
   */
  public StrokeFactory() {

    strokes = new Stroke[4];

    // solid single width line
    strokes[0] = new BasicStroke(1f);

    // dotted line
    float[] pattern = { 3, 3 };
    strokes[1] =
      new BasicStroke(0.8f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0f, pattern, 0f);

    // 'thick' versions of the above
    strokes[2] = new BasicStroke(2f);
    strokes[3] =
      new BasicStroke(2f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0f, pattern, 0f);

    // stroke for thicker lines
    thickStroke = new BasicStroke(5f);

    // ultra thin strokes
    thinStroke = new BasicStroke(0.2f);

  }// ctor

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.widgets.graphview.StrokeStyle#createStroke(int, boolean, boolean)
   */
  public Stroke createStroke(int width, boolean targetEdge, boolean useAdvancedStrokes) {
    Stroke newStroke;

    if (useAdvancedStrokes) {
      // A target edge adds 2, so width must be 0 or 1; for example width 1 on a target edge gives
      // strokes[3], the 2px dashed line. Any other width throws ArrayIndexOutOfBoundsException.
      newStroke = strokes[targetEdge ? width + 2 : width];
    } else {
      // Outside high quality both arguments are ignored and every edge gets the same 0.2px stroke.
      newStroke = thinStroke;
    }

    return newStroke;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.widgets.graphview.StrokeStyle#getDefaultStroke()
   */
  public Stroke getDefaultStroke() {
    // The 5px stroke is never returned by createStroke; ArrowEdge only sets it as its base stroke.
    return thickStroke;
  }

}
