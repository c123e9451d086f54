/*
 * Turns vertical scroll bar moves into canvas pans. The bar value is read as the rectangle's new
 * y, and any difference from viewRect.y goes to panView.
 */
package com.miretra.widgets.birdseye;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Pans the canvas view when the vertical scroll bar is moved.
 */
class VerticalScrollListener implements ChangeListener {

   final BirdsEyeView view;

   VerticalScrollListener(BirdsEyeView view) {
      this.view = view;
   }

   @Override
   public void stateChanged(ChangeEvent changeEvent) {
      int deltaY = view.scrollBars.getVerticalBar().getModel().getValue() - view.viewRect.y;
      // A zero delta occurs when syncScrollBars itself set the value.
      if (deltaY != 0) {
         view.panView(0, deltaY);
         view.canvas.setInteracting(false);
      }
   }
}
