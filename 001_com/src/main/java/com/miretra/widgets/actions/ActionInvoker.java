package com.miretra.widgets.actions;

import com.miretra.util.thread.CancellableThread;

import java.lang.reflect.InvocationTargetException;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Applies the chosen action to the drop-down button on the Swing thread and waits for it.
 */

class ActionInvoker extends CancellableThread {

  final Action action;
  final DropDownButton button;
  
  ActionInvoker(DropDownButton button, Action action) {
    this.button = button;
    this.action = action;
  }

  @Override
  protected void execute() throws InterruptedException, InvocationTargetException {
    // Runs on its own thread, so invokeAndWait cannot be called from the event thread here. It
    // blocks only this thread until the action is applied.
    SwingUtilities.invokeAndWait(new InvokeActionTask(this));
  }

}
