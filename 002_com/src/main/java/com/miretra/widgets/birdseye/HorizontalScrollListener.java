/*
 * Turns horizontal scroll bar moves into canvas pans. The bar value is read as the rectangle's new
 * x, and any difference from viewRect.x goes to panView.
 */
package com.miretra.widgets.birdseye;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Pans the canvas view when the horizontal scroll bar is moved.
 */
class HorizontalScrollListener implements ChangeListener {

   final BirdsEyeView view;

   HorizontalScrollListener(BirdsEyeView view) {
      this.view = view;
   }

   @Override
   public void stateChanged(ChangeEvent changeEvent) {
      int deltaX = view.scrollBars.getHorizontalBar().getModel().getValue() - view.viewRect.x;
      // A zero delta occurs when syncScrollBars itself set the value.
      if (deltaX != 0) {
         view.panView(deltaX, 0);
         view.canvas.setInteracting(false);
      }
   }
}
