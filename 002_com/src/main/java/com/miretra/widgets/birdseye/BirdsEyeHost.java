package com.miretra.widgets.birdseye;

import com.miretra.widgets.viz.Hideable;

import edu.umd.cs.piccolo.PCanvas;

/**
 * A view that shows a small-scale image of a <tt>PCanvas</tt>.
 */
public interface BirdsEyeHost extends Hideable {

   /**
    * Attaches the canvas and renders its miniature image.
    */
   void attachCanvas(PCanvas canvas);

   /**
    * Attaches the scroll bars kept in sync with this view.
    */
   void attachScrollBars(ScrollBars scrollBars);

}
