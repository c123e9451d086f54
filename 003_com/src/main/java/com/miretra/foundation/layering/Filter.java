package com.miretra.foundation.layering;

/**
 * A filter that matches layering elements.
 */

public interface Filter {
  
  /**
   * True in the case that the element has a wildcard.
   */
  public boolean hasWildcard();
  
  /**
   * Returns true when the given element is matched by this filter.
   */
  public boolean matches(Object element);
  
  /**
   * Returns true when this filter is more specific than the otherFilter.
   */
  public boolean isMoreSpecificThan(Filter otherFilter);
    
}
