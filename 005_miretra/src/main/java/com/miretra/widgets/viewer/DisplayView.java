package com.miretra.widgets.viewer;

/**
 * A view that is shown beside a display and can be hidden from it.
 */
public interface DisplayView {

  /**
   * Kept apart from setHidden, which outranks this while it is true.
   */
  void setVisible(boolean visible);

  /**
   * While true the view stays hidden, whatever it shows.
   */
  void setHidden(boolean hidden);
}
