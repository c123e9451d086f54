/*
 * Timer task that slides a group of carousel components sideways. The constructor works out a
 * pixel offset for each step; each run moves every component by one offset on the event thread,
 * and the last run stops the task and tells the carousel.
 */
package com.miretra.widgets.carousel;

import java.awt.Component;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

class CarouselSlideAnimation extends TimerTask {
  private final CarouselPane carousel;
  private final Component[] components;
  final int direction;
  
  private final int[] offsets;
  private int step=0;
  
  CarouselSlideAnimation(CarouselPane carousel,Component[] comps,int div,int dir) {
    this.carousel = carousel;
    this.components = comps;
    this.direction = dir;
    
    offsets = new int[div];
    
    int width = comps[0].getBounds().width + comps[1].getBounds().width,
      offset = 0;
    for(int i=0;i<offsets.length;i++) {
      // Each offset is the rounded-down running target minus what the earlier offsets already add
      // up to, so after step k the total is floor(width*k/div); for width 437 and div 20,
      // offsets[1] is 21 and offsets[2] is 22.
      offsets[i] = (int)(width * ((double)i/div)) - offset;
      offset+=offsets[i];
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
    step++;
    
    if(step < offsets.length) {
      for(int i=0;i<components.length;i++) {
        Rectangle bounds = components[i].getBounds();
        if(this.direction==1) {
          bounds.x -= offsets[step];
        } else {
          bounds.x += offsets[step];
        }
        
        components[i].setBounds(bounds);
      }
    } else {
      super.cancel();
      carousel.onAnimationEnd(this);
    }
  }
}
