package com.miretra.foundation.layering;

/**
 * Returns labels for rendering.
 * 
 *
 * @arch Layering Service
 */
public interface LabelProvider {
  
  /**
   * The label to render for the specified cell.
   * 
   * @param aNode the node to return labels for
   */
  public String describe(LayeringNode aNode);
  
}
