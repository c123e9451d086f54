package com.miretra.widgets.carousel;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * <p>The simplest panel ever, that can contain a single component with a grid layout.</p>
 * <p>{@link #setContent(Component) setContent()} does not add 
 * the same component twice</p>
 * <p>It revalidates and repaints itself when a component goes in.</p>
 * 
 *
 */
public class SingleComponentPanel extends JPanel {
  private Component content = null;
  
  public SingleComponentPanel() {
    // A 1x1 grid stretches the single child over the whole panel.
    super(new GridLayout(1,1));
    
    setBackground(Color.WHITE);
  }
  
  /**
   * @return The component that is contained within, or null if empty
   */
  public Component getContent() {
    return content;
  }
  
  /**
   * Sets the given component as the only component.
   * Any previous component is removed.
   * Passing a null content clears the panel.
   * Passing the same component that is already contained is a no-op.
   * 
   * @param content The component to add to the panel
   */
  public void setContent(Component content) {
    if(content==null) {
      clear();
    } else if(content!=this.content) {
      // Identity check: a different but equal component is still swapped in.
      removeAll();

      add(content);

      revalidate();
      repaint();
      
      this.content = content;
    }
  }
  
  /**
   * Clears and resets the panel to its default.
   * The grid layout and white background are untouched.
   */
  public void clear() {
    // Unlike setContent, this does not revalidate or repaint.
    content = null;
    removeAll();
  }
}
