package com.miretra.widgets.frames;

/**
 * <p>Interface for intercepting changes in the display of perspectives.</p>
 * 
 * @see PerspectiveFrame
 * 
 */
public interface PerspectiveListener extends FrameListener {

  /**
   * oldPerspective is null when the first perspective is selected.
   */
  public void perspectiveChanged(PerspectiveFrame oldPerspective,PerspectiveFrame newPerspective);
  
}
