package com.miretra.widgets.frame;

/**
 * Told when the active leaf frame of a perspective changes.
 */
public interface FrameSelectionListener {

  /**
   * frame is null when no leaf is active.
   */
  public void onFrameSelected(LeafFrame frame);
}
