package com.miretra.widgets.layering.actions;

import com.miretra.widgets.Callback;

class DeselectCallback implements Callback {

  final LayeringMouseHandler owner;

  DeselectCallback(LayeringMouseHandler parent) {
    this.owner = parent;
  }

  /**
   * Runs on a debounced slow second click and hands the event to the controller's rename.
   */
  @Override
  public void call(Object o) {
    owner.controller.fireRename(o);
  }
}
