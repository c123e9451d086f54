/*
 * Opens the parent task's node in the selection handler for its windowlet and level, after
 * WindowletOpenTask queues it on the Swing event thread.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.util.cancel.CancellableThread;

class WindowletOpenNotifier extends CancellableThread {
  final WindowletOpenTask parentTask;

  WindowletOpenNotifier(WindowletOpenTask parentTask) {

    this.parentTask = parentTask;
  }

  @Override
  protected void execute() {

    parentTask.windowlet.controller.getSelectionHandler().openNode(
        parentTask.windowlet, parentTask.node, parentTask.level);
  }
}
