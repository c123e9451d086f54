package com.miretra.widgets.layering;

/**
 * Wraps a selection's value for use in a table; release marks it as likely unused.
 */
public interface ElementHandle {
  /**
   * Called when it is fairly certain the current handle will not
   * be used
   */
  public void release();

  /**
   * @return the raw data value of the handle. This Object should behave and interact with others
   * in the same manner as if it was directly placed in the table.
   */
  public Object getValue();
}
