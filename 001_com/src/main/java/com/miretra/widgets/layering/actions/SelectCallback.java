package com.miretra.widgets.layering.actions;

import com.miretra.widgets.Callback;

class SelectCallback implements Callback {

  final LayeringMouseHandler owner;

  SelectCallback(LayeringMouseHandler parent) {
    this.owner = parent;
  }

  /**
   * Runs on a debounced double click and hands the event to the controller.
   */
  @Override
  public void call(Object o) {
    owner.controller.fireDoubleClick(o);
  }
}
