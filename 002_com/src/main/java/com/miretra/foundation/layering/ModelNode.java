/*
 * A grid tied to one owning cell, whose diagram is reached through that cell's row and that row's
 * grid.
 */
package com.miretra.foundation.layering;

/**
 *
 * @arch Layering Service.&#160 
 */
public class ModelNode extends Grid {
  
  private final LayeringCell element;
  
  public ModelNode(LayeringCell element) {
    this.element = element;
  }
  
  public final LayeringCell getElement() {
    return element;
  }
  
  public final Diagram getDiagram() {
    return element.getRow().getGrid().getDiagram();
  }
  
    
}
