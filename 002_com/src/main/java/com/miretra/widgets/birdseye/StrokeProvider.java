package com.miretra.widgets.birdseye;

import java.awt.Stroke;

/**
 * Supplies the strokes used for drawing edge nodes.
 */
public interface StrokeProvider {

   /**
    * Returns a stroke for drawing edges.
    */
   public Stroke getStroke(int weight, boolean dashed, boolean selected);

   /**
    * Returns the default edge drawing stroke.
    */
   public Stroke getDefaultStroke();

}
