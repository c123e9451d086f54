package com.miretra.widgets.frame;

/**
 * Told when the shown perspective is switched, and of the frame selections in it.
 */
public interface PerspectivesListener extends FrameSelectionListener {

  public void onPerspectiveSwitched(PerspectiveFrame oldPerspective, PerspectiveFrame newPerspective);
}
