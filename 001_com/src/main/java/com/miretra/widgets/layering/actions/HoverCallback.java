/*
 * Runs for each debounced mouse move, passing the event's canvas position to selectAt, which
 * highlights the item there.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.widgets.Callback;

import edu.umd.cs.piccolo.event.PInputEvent;

class HoverCallback implements Callback {

  final LayeringMouseHandler owner;

  HoverCallback(LayeringMouseHandler parent) {
    this.owner = parent;
  }

  @Override
  public void call(Object o) {

    PInputEvent e = (PInputEvent) o;
    owner.selectAt(e.getCanvasPosition());

  }

}
