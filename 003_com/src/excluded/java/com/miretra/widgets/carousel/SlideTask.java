/*
 * Slides a row of pages sideways by the combined width of the first two pages, applying one
 * precomputed pixel offset per timer tick on the event thread, then cancels itself and hands back
 * to its owner.
 */
package com.miretra.widgets.carousel;

import java.awt.Component;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

class SlideTask extends TimerTask {
  
  private final CarouselPane owner;
  private final Component[] pages;
  final int direction;
  private final int[] offsets;
  
  private int step = 0;
  
  SlideTask(CarouselPane owner,Component[] pages,int steps,int direction) {
    this.owner = owner;
    this.pages = pages;
    this.direction = direction;
    
    offsets = new int[steps];
    int total = pages[0].getBounds().width + pages[1].getBounds().width;
    int counted = 0;
    for(int iA=0; iA<steps; iA++) {
      // Each offset is the floored running target minus what has already been counted, so rounding
      // never builds up: a total of 250 over 20 steps gives offsets 0, 12, 13, 12, 13 and so on.
      offsets[iA] = (int)((double)total * ((double)iA / steps)) - counted;
      counted += offsets[iA];
    }    
  }
  
  public void run() {
    // The timer ticks on its own thread; the step runs on the event thread, as Swing requires.
    if(!SwingUtilities.isEventDispatchThread()) {
      try {
        SwingUtilities.invokeAndWait(this);
      } catch(InterruptedException | InvocationTargetException e) {
        throw new RuntimeException(e);
      }
      return;
    }
    // The step is incremented first, so offsets[0], which is always 0, is never applied, and the
    // final run finishes the task instead of moving the pages.
    step++;
    if(step<offsets.length) {
      for(int iA=0; iA<pages.length; iA++) {
        Rectangle r = pages[iA].getBounds();
        if(direction==1) r.x -= offsets[step];
        else r.x += offsets[step];
        pages[iA].setBounds(r);
      }
    }
    else {
      super.cancel();
      owner.onAnimationFinished(this);
    }
    
  }    

}
