/*
 * Rotates two pages about the midpoint between them, each following half an ellipse into the
 * other's place, one tick per timer run on the Swing event thread; after the last tick the task
 * cancels itself and tells its owner.
 */
package com.miretra.widgets.carousel;

import java.awt.Component;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

class ArcSwapTask extends TimerTask {
  
  private final CarouselPane owner;
  private final Component leftPage;
  private final Component rightPage;  
  private final int steps;
  private final int centreX;
  private final int radius;
  
  private int tick = 0;
  
  ArcSwapTask(CarouselPane owner,Component leftPage,Component rightPage,int steps) {
    this.owner = owner;
    this.leftPage = leftPage;
    this.rightPage = rightPage;
    this.steps = steps;
    
    // With a left page at x=0 and a right page at x=400, the centre is 200 and the radius 200.
    centreX = (leftPage.getX()+rightPage.getX())/2;
    radius = centreX-leftPage.getX();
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
    tick++;
    if(tick>steps) {
      super.cancel();      
      owner.onAnimationFinished(this);
    }
    else {
      double a = (double)tick/(double)steps;      
      
      moveAlongArc(rightPage,a);
      // Offsetting the left page by half a turn sends it the opposite way: at tick 10 of 20 the
      // right page sits at x=200, y=-50 and the left page at x=200, y=50.
      moveAlongArc(leftPage,a+1);            
    }
  }   
  
  private void moveAlongArc(Component c,double a) {
    double c2 = Math.cos(Math.PI*a);
    double s = Math.sin(Math.PI*a);
    
    double x2 = (c2 * radius)+centreX;
    double y2 = s * (radius/-4);
    
    Rectangle r = c.getBounds();
    r.x = (int)x2;
    r.y = (int)y2;
    c.setBounds(r);
  }  
  

}
