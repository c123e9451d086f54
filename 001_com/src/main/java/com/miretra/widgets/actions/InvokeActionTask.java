package com.miretra.widgets.actions;

/**
 * Sets the invoker's action on its drop-down button
 */

class InvokeActionTask implements Runnable {

  final ActionInvoker invoker;

  InvokeActionTask(ActionInvoker parent) {
    this.invoker = parent;
  }

  public void run() {
    
    // Runs on the event thread through invokeAndWait.
    invoker.button.applyAction(invoker.action);
  }

}
