package com.miretra.widgets.commands;

/**
 * Receives the value of the item chosen in an {@link ActionGroup}.
 */
public interface CommandTarget {

  /**
   * Called with the value registered with the chosen item.
   */
  public void setSeeker(Object value);

}
