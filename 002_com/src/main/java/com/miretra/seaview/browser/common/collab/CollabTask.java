package com.miretra.seaview.browser.common.collab;

class CollabTask implements Runnable {

  final CollabWorker owner;

  private final CollabResult result;

  CollabTask(CollabWorker owner, CollabResult result) {
    super();
    this.owner = owner;
    this.result = result;
  }

  @Override
  public void run() {
    // Runs on the event thread, so the view's result field is only replaced there. Results of a
    // worker other than the controller's current one are stale and dropped.
    if (owner.owner.worker == owner)
      owner.owner.view.setCollab(result);
  }
}
