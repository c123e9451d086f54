/*
 * Prepares the language pack's resources; ResourceInitTask runs it on the Swing event thread.
 */
package com.miretra.assemblies.seaview;

class ResourceInitRunnable implements Runnable {
  final ResourceInitTask task;
  ResourceInitRunnable(ResourceInitTask task) {
    this.task = task;
  }
  @Override
  public void run() {
    task.task.gui.languagePack.prepare();
  }
}
