/*
 * A tree node that reports whether its children are loaded and can load them on demand.
 */
package com.miretra.widgets.tree;

public interface LazyNode {
  
  public boolean isLoaded();
  
  public void load();
  
}
