package com.miretra.widgets.frame;

/**
 * Told by a PerspectiveFrame when another of its leaves becomes the active frame.
 */
public interface FrameSelectionListener {

  /**
   * leaf is null when the perspective has no active frame left.
   */
  public void onFrameSelected(LeafFrame leaf);

}
