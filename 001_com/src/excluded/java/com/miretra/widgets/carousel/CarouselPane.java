package com.miretra.widgets.carousel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLayeredPane;

/**
 * <p>A carousel slide container.</p>
 * <p>Animates the
 * sliding of a selected component in and out of the displayed area.</p>
 * <p>Slides come from a {@link CarouselProvider carousel provider}; a slide
 * is started in either direction with {@link #startSlide(int)}, and the
 * slides on both sides of the current one are swapped with {@link #startSwap()}.</p>
 * 
 *
 */
public class CarouselPane extends JLayeredPane
                          implements LayoutManager
{
  private final CarouselProvider provider;
  
  /**
   * Slides in left-to-right order; position is the index of the current slide and is always odd,
   * since it starts at 1 and moves by 2.
   */
  private final List slides = new ArrayList();
  private final Timer timer = new Timer();
  private TimerTask animation;
  
  private int position;
  
  public CarouselPane(CarouselProvider provider) {
    this.provider = provider;
    
    setLayout(this);
    setPreferredSize(new Dimension(400,300));
    setMinimumSize(new Dimension(100,100));
    
    // Starts with a left side slide, the center component and a right side slide, so position 1
    // points at the center.
    addSlide(-1,true);
    addSlide(0,true);
    addSlide(1,true);
    
    position = 1;
  }
  
  /**
   * Prepending (end false) shifts every existing index by one, so callers must move position to
   * match. The layer is |i|: side slides sit on layer 1, above the center component on layer 0.
   */
  private final Component addSlide(int i,boolean end) {
    Component slide = i==0?provider.getCenterComponent():provider.createSlide(i);
    
    if(end) {
      slides.add(slide);
    } else {
      slides.add(0,slide);
    }
    
    super.add(slide,new Integer(Math.abs(i)));
    return slide;
  }
  
  private final Component slideAt(int i) {
    // Out-of-range indexes yield null, which is how the ends of the carousel show up.
    return i<0 || i>=slides.size()?null:(Component)slides.get(i);
  }
  
  public final Component currentSlide() {
    return slideAt(position);
  }
  public final Component previousSlide() {
    return slideAt(position-1);
  }
  public final Component nextSlide() {
    return slideAt(position+1);
  }

  /**
   * Reset this carousel. 
   * Removes the slides which were added by earlier slide animations,
   * so that only the first three slides remain.
   * 
   */
  public final void reset() {
    // getParent() must be non-null here. Each pass drops the two leading slides and moves position
    // back by 2 until it is 1; then everything past index 2 goes. Example: 7 slides at position 5
    // end as 3 slides at position 1.
    synchronized(getParent().getTreeLock()) {
      while(position>1) {
        position-=2;
        removeSlide(1);
        removeSlide(0);
      }
      
      while(slides.size()>3) {
        removeSlide(3);
      }
    }
  }
  
  private void removeSlide(int i) {
    super.remove((Component)slides.get(i));
    slides.remove(i);
  }
  
  public void startSlide(int direction) {
    if(animation!=null) return;
    
    // comps holds five slides: for direction 1, indexes position-1 to position+3; otherwise
    // position-3 to position+1.
    int begin = position,offset=direction==1?2:-2; 
    Component[] comps = new Component[5];
    
    if(direction==1) {
      for(int i=0;i<5;i++) comps[i] = slideAt(begin-1+i);
      
      // At the right end, a new center and side slide are appended so the forward slide has
      // something to bring in.
      if(comps[3]==null) comps[3] = addSlide(0,true);
      if(comps[4]==null) comps[4] = addSlide(1,true);
    } else {
      for(int i=0;i<5;i++) comps[i] = slideAt(begin-3+i);
      
      // Because position is odd, comps[0] and comps[1] are both null or both present. Prepending
      // two slides shifts indexes by 2, so position is bumped before they are added.
      if(comps[0]==null) position+=2;
      if(comps[1]==null) comps[1] = addSlide(0,false);
      if(comps[0]==null) comps[0] = addSlide(-1,false);
    }
    
    // animation is still null here, so this layout pass does not call onSlideChanged.
    validate(); // grab new widths used to calculate the offsets
    
    // Position moves before the animation starts; the validate in animationFinished lays the
    // slides out around the new position.
    position += offset;
    
    animation = new CarouselSlideAnimation(this,comps,20,direction);
    // Ticks on the java.util.Timer thread; each step runs on the event thread. With 20 steps, the
    // last move happens at about 50+18*25 = 500 ms and the finish at 525 ms.
    timer.schedule(animation,50,25);
  }
  
  /**
   * The layout pass started by validate sees the finished task, reads its direction and clears
   * animation, which lets new slides or swaps start.
   */
  void animationFinished(TimerTask finished) {
    finished.cancel();
    validate();
  }
  
  public void startSwap() {
    if(animation!=null) return;
    
    Component left = slideAt(position-1), right = slideAt(position+1);
    TimerTask swap = new CarouselSwapAnimation(this,left,right,20);
    
    // swap the two side slides in the list
    slides.set(position-1,right);
    // The list is swapped at once; the swap animation only moves the components on screen.
    slides.set(position+1,left);
    
    animation = swap;
    timer.schedule(animation,50,25);
  }
  
  // positions the slides around the current one
  public void layoutContainer(Container parent) {
    // -2 means no animation was running, so the provider gets no callback; a swap reports 0, a
    // slide reports its direction.
    int direction = -2;
    
    if(animation!=null) {
      animation.cancel();
      direction = animation instanceof CarouselSlideAnimation ? ((CarouselSlideAnimation)animation).direction : 0;
      
      animation = null;
    }
    
    synchronized(parent.getTreeLock()) {
      int pos=position;
      
      int w = parent.getWidth(), h = parent.getHeight();
      
      // the narrow slots are a fixed 50 pixels wide,
      // the wide slots share the rest of the width
      int unit=50,
        side=(w-unit)/2;
      
      // this holds the constraints that are used to position the currently showing slides
      Rectangle box=new Rectangle();
      box.y=0;
      box.height=h;
      
      // algorithm: keeps "advancing" the box; 
      // it will go from left to right, using side-unit-side-unit-side-unit-side 
      for(int i=0;i<7;i++) {
        // start with the leftmost one
        if(i==0) {
          // With w=450: side=200 and the slots start at x=-250, so slots 2, 3 and 4 (slides
          // position-1, position, position+1) land at 0, 200 and 250 and fill the width; the rest
          // fall outside.
          box.x=0 - side - unit;
        } else { // then keep advancing
          box.x += box.width;
        }
        
        // adjust size (i%2==0 check is equivalent to looking into unit vs. side). 
        box.width = i%2==0?side:unit;
        
        Component slide = slideAt(pos-3+i);
        if(slide!=null) slide.setBounds(box);
      }
    }
    
    // The provider hears of a change only in the layout pass that ends an animation.
    if(direction>=-1) {
      provider.onSlideChanged(this,direction);
    }
  }
  
  /**
   * Always return the preferred size.
   */
  public Dimension preferredLayoutSize(Container parent) {
    // Returns the 400x300 set in the constructor unless it is changed later.
    return getPreferredSize();
  }

  public Dimension minimumLayoutSize(Container parent) {
    return getMinimumSize();
  }
  
  public void addLayoutComponent(String name,Component c) {}
  public void removeLayoutComponent(Component c) {}
  
}
