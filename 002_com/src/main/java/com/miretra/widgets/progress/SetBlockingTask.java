package com.miretra.widgets.progress;

/**
 * Changes the visibility of the glass pane on the EDT.
 */
class SetBlockingTask implements Runnable {

  final BlockingGlassPane blocker;
  private final boolean waiting;
  private final boolean focus;

  SetBlockingTask(BlockingGlassPane blocker, boolean waiting, boolean focus) {
    this.blocker = blocker;
    this.waiting = waiting;
    this.focus=focus;
  }

  public void run() {
    // Runs on the EDT. The focus flag is passed along but is not used by applyBlocked.
    blocker.applyBlocked(this.waiting, focus);
  }
}
