/*
 * Reapplies a saved proportional divider location to a SplitPane, then revalidates and repaints
 * it; SplitPane queues it on the event thread after painting.
 */
package com.miretra.widgets;

class DividerLocationThread extends Thread {

  final SplitPane pane;
  private final double location;

  DividerLocationThread(SplitPane pane, double location) {
    this.pane = pane;
    this.location = location;
    this.setPriority(Thread.NORM_PRIORITY);
  }

  @Override
  public void run() {
    pane.setDividerLocation(location);
    pane.revalidate();
    pane.repaint();
  }
}
