package com.miretra.widgets.frames;

/**
 * Told when a frame of a perspective becomes the active one.
 */
public interface FrameListener {

  /**
   * By the time this is called, the given frame is already the active one and the previous frame
   * has been left.
   */
  public void frameActivated(FrameEvent frame);
}
