package com.miretra.widgets.layout;

import java.util.EventObject;

/**
 * A request, from the given source, that a diagram be laid out again.
 */
public class LayoutRequest extends EventObject {

  /**
   * EventObject is Serializable, so the class pins its serial version.
   */
  private static final long serialVersionUID = 1L;

  public LayoutRequest(Object source) {
    super(source);
  }

}
