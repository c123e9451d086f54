package com.miretra.widgets.carousel;

import com.miretra.widgets.Startup;
import com.miretra.widgets.actions.SelectionListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Component holder
 *
 */
public class ComponentHolder extends JPanel {
  
  private Component current = null;

  /**
   * Defines panel with {@link GridLayout} layout with 1 x 1 dimension
   */
  public ComponentHolder() {
    // A 1x1 grid makes the single shown component fill the panel.
    super(new GridLayout(1,1));
    setBackground(Color.WHITE);
  }    
  
  /**
   * Currently active component
   */
  public Component getCurrent() {
    return current;
  }
  
  /**
   * Show passed component
   * 
   * @param component  component to show
   */
  public void show(Component component) {    
    // Null clears the panel; showing the current component again does nothing.
    if(component==null) clear();
    else if(component!=current) {
      current = component;
      removeAll();
      add(component);
      revalidate();
      repaint();
    }
  }
  
  /**
   * Clear, don't show anything
   */
  public void clear() {
    current = null;
    removeAll();    
    revalidate();
    repaint();
  }
  
  /**
   * SelectionListener implementation that shows selected components.
   */
  public SelectionListener selectionListener() {
    // Each call returns a new listener bound to this holder.
    return new ShowingSelectionListener();
  }
  
  private class ShowingSelectionListener implements SelectionListener {

    public void itemSelected(Object item) {
      // Components are shown later through Startup.runLater; any other item is only reported on
      // standard error.
      if(item instanceof Component) {        
        final Component component = (Component)item;        
        Startup.runLater(new Runnable() {
          public void run() {
            show(component);
          }
        });
      } else {
        System.err.println("Non-component item passed to itemSelected");
      }
    }
    
  }

}
