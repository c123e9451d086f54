package com.miretra.widgets.frames;

import org.jdom2.Element;

/**
 * A frame the user works in, such as a windowlet frame: it can be toggled to fill its
 * perspective, and becomes the perspective's active frame when it is brought up.
 */
public abstract class FrameEvent extends BaseFrame {

  private boolean visible = false;

  public FrameEvent(Element element, BaseFrame parent, boolean virtual) {
    super(element, parent, virtual);
  }

  /**
   * Brought up (true) or left (false); a frame brought up becomes the active one of its
   * perspective.
   */
  public void onVisibilityChanged(boolean isVisible) {
    // Only a real change acts, so bringing up a visible frame again does not reactivate it.
    if (visible != isVisible) {
      // The flag is set before the perspective is told, so any call back into this frame during
      // setActiveFrame already sees the new state.
      visible = isVisible;
      if (isVisible) {
        PerspectiveFrame perspective = getPerspective();
        if (perspective != null) {
          perspective.setActiveFrame(this);
        }
      }
    }
  }

  /**
   * Hands the frame's id to its content, once the id is set.
   */
  protected void registerWithContent() {
  }

  @Override
  protected void onIdSet() {
    registerWithContent();
  }
}
