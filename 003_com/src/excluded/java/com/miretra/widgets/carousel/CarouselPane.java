package com.miretra.widgets.carousel;

import com.miretra.widgets.actions.BoundAction;
import com.miretra.widgets.actions.BoundActionHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Action;
import javax.swing.JLayeredPane;

/**
 * Carousel pane
 */
public class CarouselPane extends JLayeredPane implements LayoutManager { 
  
  /**
   * Represents page left of centre.
   */
  public static final int DIRECTION_LEFT = -1;
  /**
   * Represents centre position.
   */
  public static final int CENTER = 0;
  /**
   * Represents page right of centre.
   */
  public static final int DIRECTION_RIGHT = 1;  
  
  public static final int CENTER_INDEX = 0;
  
  /**
   * Supplies new pages and is told when a slide has finished.
   */
  private final PageSource host;

  /**
   * List of all pages.
   */
  private final List pages = new ArrayList();
  
  /**
   * Timer used to run page animations.
   */
  private final Timer timer = new Timer();
  
  /**
   * Index of the centre page.
   */
  private int position;
  
  /**
   * The current (active) page-swapper task (only one allowed at a time).
   */
  private TimerTask activeTask;
   
  public CarouselPane(PageSource host) {
    super();
    this.host = host;
    setLayout(this); 
    
    setPreferredSize(new Dimension(400,300));
    setMinimumSize(new Dimension(100,100));
    
    // Side pages sit at even indices, middle pages at odd; position and list length stay odd, so
    // both ends are side pages.
    addPage(-1,true);
    addPage(0,true);
    addPage(1,true);
    
    position = 1;    
  }
  
  /**
   * @param direction 0 creates a middle page, any other value a side page for that direction
   * @param addAtEnd  true appends the page, false inserts it at the start
   */
  private final Component addPage(int direction,boolean addAtEnd) {
    Component c = direction==0 ? host.createMiddlePage() : host.createPage(direction);
    if(addAtEnd) pages.add(c);
    else pages.add(0,c);    
    // Side pages go on layer 1 and middle pages on layer 0, so side pages paint over the narrow
    // middle gaps.
    super.add(c,new Integer(Math.abs(direction)));
    return c;
  }
  
  /**
   * Retrieve the page with a given absolute index, or null if not added yet.
   */
  private final Component pageAt(int index) {
    return index>=0 && index<pages.size() ? (Component)pages.get(index) : null;
  }
  
  /**
   * Retrieve the page the given number of steps to the right of centre, e.g. 1 is the right-hand page,  
   * -1 the left-hand, and 0 should simply be the centre.
   */
  public final Component pageAtOffset(int offset) {
    int index = position + offset;
    return pageAt(index);
  } 
  
  /**
   * Retrieves the centrepiece page.
   * 
   * @see #CENTER 
   */
  public final Component getCentrePage() {
    return pageAt(position);
  }
  
  /**
   * Retrieves the left hand page (immediately 'less than' the {@link #getCentrePage centre}).
   */
  public final Component getLeftPage() {
    return pageAt(position-1);
  }
  
  /**
   * Retrieves the right hand page (immediately 'greater than' the {@link #getCentrePage centre}).
   */
  public final Component getRightPage() {
    return pageAt(position+1);
  }  
  
  /**
   * Removes all pages except for the current two neighbouring and one centrepiece page.
   */
  public final void compact() {
    // Requires a parent; pages are removed in side-and-middle pairs from the front so position
    // stays odd.
    synchronized(getParent().getTreeLock()) {
      while(position>1) {
        position -= 2;
        removePage(1);
        removePage(0);
      }
      
      while(pages.size()>3) removePage(3);
    }
  }
  
  private void removePage(int i) {
    super.remove((Component)pages.get(i));
    pages.remove(i);
  }

  /**
   * Slides this pane's content to the left or right.
   * <ul>
   * <li>{@link #DIRECTION_RIGHT DIRECTION_RIGHT} (1) or</li>
   * <li>{@link #DIRECTION_LEFT DIRECTION_LEFT} (-1).</li>
   * </ul>
   * Does nothing while another animation is running.
   * 
   * @see #onAnimationFinished
   */
  public void slide(int direction) {
    if(activeTask!=null) return;
    
    int oldPosition = position;
    Component[] toAnimate = new Component[5];
    
    // Right: the pages from one left of centre to three right; a missing middle and side pair is
    // appended.
    if(direction==1) {
      for(int iA=0; iA<5; iA++)
        toAnimate[iA] = pageAt((oldPosition-1)+iA);
      if(toAnimate[3]==null) toAnimate[3] = addPage(0,true);
      if(toAnimate[4]==null) toAnimate[4] = addPage(1,true);
    }
    else {
      for(int iA=0; iA<5; iA++)
        toAnimate[iA] = pageAt((oldPosition-3)+iA);
      // Prepending two pages shifts every index by 2; with position odd, slots 0 and 1 are always
      // missing together.
      if(toAnimate[0]==null) {
        position += 2;
      }
      if(toAnimate[1]==null) toAnimate[1] = addPage(0,false);
      if(toAnimate[0]==null) toAnimate[0] = addPage(-1,false);
    }
    
    validate();
    
    // The centre moves two indices, skipping the side page between two middle pages.
    position += direction==1 ? 2 : -2;
    
    TimerTask anim = new SlideTask(this,toAnimate,20,direction);
    this.activeTask = anim;
    // First step after 50 ms, then every 25 ms.
    timer.schedule(anim,50,25);
  }
  
  void onAnimationFinished(TimerTask anim) {
    anim.cancel();
    
    validate();
  }
  
  /** 
   * Swaps the right and left neighbours around (rotating about the centre point). 
   * Does nothing while another animation is running. 
   * 
   * @see #onAnimationFinished
   */
  public void swapNeighbours() {
    if(activeTask!=null) return;    
    
    Component left = pageAt(position-1);
    Component right = pageAt(position+1);
    
    // The task keeps the old positions while the list is swapped now, so the getters already
    // return the exchanged pages during the animation.
    TimerTask anim = new ArcSwapTask(this,left,right,20);
    pages.set(position-1,right);
    pages.set(position+1,left);  
    
    this.activeTask = anim;
    timer.schedule(anim,50,25);
  }
  
  public void layoutContainer(Container parent) {
    // -2 means no animation was interrupted; otherwise a slide reports its direction and a swap
    // reports CENTER.
    int completedSlideDirection = -2;
    
    // Any layout pass ends a running animation and snaps every page to its slot.
    if(activeTask!=null) {
      activeTask.cancel();
      completedSlideDirection = activeTask instanceof SlideTask ? ((SlideTask)activeTask).direction : CENTER; 
      activeTask = null; 
    }
    synchronized(parent.getTreeLock()) {
      int centre = position;
      
      int width = parent.getWidth();
      int height = parent.getHeight();

      int gap = 50;
      // Example: width 638 gives 294-px side panels with a 50-px middle gap.
      int panelWidth = (width-gap)/2;
      
      Rectangle r = new Rectangle();
      r.y = CENTER;
      r.height = height;
      // Seven slots, three each side of centre; even slots are panel wide, odd ones gap wide, so
      // the centre page fills the gap and slot 2 starts at x 0.
      for(int iA=0; iA<7; iA++) {
        if(iA==0) {
          r.x = CENTER-(panelWidth+gap);
        }
        else {
          r.x += r.width;
        }
        r.width = iA%2==0 ? panelWidth : gap;
        
        Component comp = pageAt((centre-3)+iA);
        if(comp!=null) comp.setBounds(r);
      }             
    }
    if(completedSlideDirection>=-1) host.onSlideFinished(this,completedSlideDirection);
  }    

  public Dimension preferredLayoutSize(Container parent) {
    return getPreferredSize();
  }

  public Dimension minimumLayoutSize(Container parent) {
    return getMinimumSize();
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }  
  
  /** 
   * Calls {@link CarouselPane#slide} with {@link #DIRECTION_RIGHT} or {@link #DIRECTION_LEFT}.
   */
  public class ShiftAction extends BoundActionHandler {
    
    public final int index;
    
    public ShiftAction(BoundAction binding,int index) {
      super(binding);
      this.index = index;
    }

    @Override
    public void handle(Action action) {      
      CarouselPane.this.slide(index);
    }

  }
  
  /**
   * Calls {@link CarouselPane#swapNeighbours}
   */
  public class RotateAction extends BoundActionHandler {

    public RotateAction(BoundAction binding) {      
      super(binding);
    }

    @Override
    public void handle(Action action) {
      CarouselPane.this.swapNeighbours();
    }

  }
  
}
