/*
 * Stacks one base component that fills the inner area with up to four corner components drawn
 * above it, each at its preferred size in its own corner. Components enter and leave only through
 * placeSlot, which keeps the slots array and the actual children in step; plain add and remove
 * calls are refused. The pane is its own layout manager.
 */
package com.miretra.widgets.carousel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

public class CornerOverlayPane extends JLayeredPane implements LayoutManager {
  
  private static final int BASE = 0;
  
  public static final int TOP_LEFT = 1;
  public static final int TOP_RIGHT = 2;

  public static final int BOTTOM_LEFT = 3;
  public static final int BOTTOM_RIGHT = 4;    
  
  /**
   * Index 0 holds the base and 1 to 4 hold the corners; any other index throws
   * ArrayIndexOutOfBoundsException.
   */
  private final Component[] slots = new Component[5];  
  
  public CornerOverlayPane() {
    super(); 
    setLayout(this);
    
    setOpaque(true);
  } 
  
  public void setBase(Component comp) {
    placeSlot(comp,BASE);
  }
  
  public void setSlot(Component comp,int index) {
    placeSlot(comp,index);
  } 
  
  private void placeSlot(Component comp,int index) {
    // The old occupant is removed first, so a slot never holds two children, and passing null just
    // empties the slot.
    if(slots[index]!=null) {      
      // Calls the superclass directly, bypassing the remove override below, which throws.
      super.remove(slots[index]);
      slots[index] = null;
    } 
    if(comp!=null) {      
      slots[index] = comp;
      // The base goes on layer 0 and the corners on layer 1, so the corners paint over the base.
      int layer = (index==0) ? 0 : 1;
      super.add(comp,new Integer(layer));
      if(comp instanceof JComponent) ((JComponent)comp).setOpaque(true);
    }
  }
  
  public Component getBase() {
    return slots[0];
  }
  
  public Component getSlot(int index) {
    return slots[index];
  }

  /**
   * Use setBase or setSlot.
   */
  public Component add(Component a) {
    throw new UnsupportedOperationException("Use setBaseComponent() or setOverlayComponent() instead!");
  }  
  
  public Component addUnsupported(Component comp,Integer layer) {
    throw new UnsupportedOperationException("Use setBaseComponent() or setOverlayComponent() instead!");
  }
  
  /**
   * Use setBase or setSlot.
   */
  public void remove(Component b) {
    throw new UnsupportedOperationException("Use setBaseComponent(null) or setOverlayComponent(null) instead!");
  }

  public Dimension preferredLayoutSize(Container parent) {    
    return new Dimension(400,400);
  }

  public Dimension minimumLayoutSize(Container parent) {    
    return new Dimension(400,400);
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public void layoutContainer(Container parent) {
    synchronized(parent.getTreeLock()) { 
      Insets in = parent.getInsets();
      
      int width = parent.getWidth()-(in.left+in.right);
      int height = parent.getHeight()-(in.top+in.bottom);
      
      // The area is never taken below 200 by 200, so in a smaller pane the base overhangs and the
      // right or bottom corners sit partly outside the visible bounds.
      width = Math.max(width,200);
      height = Math.max(height,200);
                  
      if(slots[BASE]!=null) slots[BASE].setBounds(in.left,in.top,width,height);
      
      if(slots[TOP_LEFT]!=null) {
        Dimension pref = slots[TOP_LEFT].getPreferredSize();
        slots[TOP_LEFT].setBounds(in.left,in.top,pref.width,pref.height);
      }
      
      if(slots[TOP_RIGHT]!=null) {
        Dimension pref = slots[TOP_RIGHT].getPreferredSize();
        // For a 300-pixel-wide area with no insets, an 80-pixel-wide corner component starts at
        // x=220.
        slots[TOP_RIGHT].setBounds(in.left+width-pref.width,in.top,pref.width,pref.height);
      }
      
      if(slots[BOTTOM_LEFT]!=null) {
        Dimension pref = slots[BOTTOM_LEFT].getPreferredSize();
        slots[BOTTOM_LEFT].setBounds(in.left,in.top+height-pref.height,pref.width,pref.height);
      }   
      
      if(slots[BOTTOM_RIGHT]!=null) {
        Dimension pref = slots[BOTTOM_RIGHT].getPreferredSize();
        slots[BOTTOM_RIGHT].setBounds(in.left+width-pref.width,in.top+height-pref.height,pref.width,pref.height);
      }
    }    
  }  
  
  
  
}
