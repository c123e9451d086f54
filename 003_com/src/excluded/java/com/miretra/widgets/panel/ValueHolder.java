package com.miretra.widgets.panel;

import com.miretra.core.model.Value;

/**
 * Interface to an object that can hold a single modal value.
 */
public interface ValueHolder {

  /**
   * @return the modal value held.
   */
  Value getValue();

  /**
   * Sets the value held.
   * @param value value held.
   */
  void setValue(Value value);

}
