/*
 * Background task started by Windowlet.openInBackground; it only queues a WindowletOpenNotifier on
 * the Swing event thread, which reads node, level and windowlet back from this task.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.util.cancel.CancellableThread;

import javax.swing.SwingUtilities;

class WindowletOpenTask extends CancellableThread {
  final HiNode node;
  final int level;
  final Windowlet windowlet;

  WindowletOpenTask(Windowlet windowlet, HiNode node, int level) {

    this.windowlet = windowlet;
    this.node = node;
    this.level = level;
  }

  @Override
  protected void execute() {
    SwingUtilities.invokeLater(new WindowletOpenNotifier(this));

  }

}
