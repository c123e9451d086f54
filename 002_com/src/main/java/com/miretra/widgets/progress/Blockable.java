package com.miretra.widgets.progress;

/**
 * Something that can block access for a while.
 */
public interface Blockable {
  
  /**
   * Sets whether or not the blockable should restrict interaction, e.g. it may block mouse and keyboard input.
   */
  public void setBlocked(boolean b);
}
