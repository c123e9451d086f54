package com.miretra.widgets.wizard;

import com.miretra.util.path.PathList;

/**
 * An interface defining a property that can be read and written.
 */
public interface ValueHolder {
  
  /**
   * Return the value of this option.
   *
   * @return The value of this option
   */
  public PathList getValue();

  /**
   * Set the value of this option.
   *
   * @param value The value of this option
   */
  public void setValue(PathList value);  
  
}
