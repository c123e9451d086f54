package com.miretra.widgets.carousel;

import com.miretra.widgets.BarSplitPane;
import com.miretra.widgets.actions.ItemSelectionListener;
import com.miretra.widgets.actions.RadioGroup;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JSplitPane;

/**
 * Switchable components
 *
 */
public class SwitchablePane extends ComponentHolder implements ItemSelectionListener {
  
  /**
   * @see #setMode
   */
  public static final int FIRST = 0;
  /**
   * @see #setMode
   */  
  public static final int SECOND = 1;
  /**
   * @see #setMode
   */  
  public static final int SPLIT = 2;
  
  /**
   * The array is really a JComponent[], so first and second must be JComponents or the constructor
   * throws ArrayStoreException.
   */
  private final Component[] components = new JComponent[3];  
  
  private final int orientation;
  
  private final RadioGroup selectionHandler = new RadioGroup(this);
  
  /**
   * Starts at -1 so the constructor's setMode always takes effect.
   */
  private int mode = -1;
  
  /**
   * @param  first        the first component, first/horizontal orientation 
   * @param  second       the second component, second/vertical orientation 
   * @param  mode         initial mode: {@link #FIRST}, {@link #SECOND} or {@link #SPLIT}
   * @param  orientation  {@link JSplitPane#VERTICAL_SPLIT} or {@link JSplitPane#HORIZONTAL_SPLIT}
   */
  public SwitchablePane(Component first,Component second,int mode,int orientation) {
    super();
    
    this.orientation = orientation;    
    components[FIRST] = first;
    components[SECOND] = second;
    components[SPLIT] = null;
    
    setMode(mode);
    
    // While not split, a resize drops the cached split pane, so the next switch to SPLIT builds a
    // new one with fresh divider settings.
    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        if(SwitchablePane.this.mode!=SPLIT) {
          components[SPLIT] = null;
        }
      }
    });
  }
  
  /**
   * Get the first component.
   */
  public Component getFirst() {
    return components[FIRST];
  }
  
  /**
   * Get the second component.
   */
  public Component getSecond() {
    return components[SECOND];
  }
  
  /**
   * Get the currently displayed mode: {@link #FIRST}, {@link #SECOND} or {@link #SPLIT}
   */
  public int getMode() {
    return mode;
  }
  
  /**
   * Set the displayed mode. Ignored if equal to {@link #getMode mode} already in passed value.
   */
  public void setMode(int newValue) {
    if(mode!=newValue) {
      mode = newValue;
      if(newValue==SPLIT) {
        JSplitPane split = (JSplitPane)components[SPLIT];
        if(split==null) {
          split = new BarSplitPane(orientation);
          split.setResizeWeight(.4);
          split.setDividerLocation(.6);
          components[SPLIT] = split;
        }         
        // Both components are put back on every switch to SPLIT because an AWT component has one
        // parent, and showing FIRST or SECOND takes it out of the split.
        split.setTopComponent(getFirst());
        split.setBottomComponent(getSecond());        
      }
      // mode must be FIRST, SECOND or SPLIT; other values index outside the array.
      show(components[mode]);
    }
  }  
    
  /**
   * Show component this object controls for passed item selection object
   * <ul>
   * <li>{@link Integer Integer}: mode integer (like {@link #FIRST}).</li>
   * </ul>
   */
  public void itemSelected(Object item) {
    if(item instanceof Integer) {
      setMode(((Integer)item).intValue());
    }
  }
  
  /**
   * Bind display of components this controls to button selection of passed value
   * 
   * @see #setMode
   */
  public void bindButton(AbstractButton b,int buttonMode) {
    selectionHandler.addButton(b,new Integer(buttonMode));
  }
  
}
