/*
 * Runnable that replaces the panel's content with the new perspective's component, revalidates and
 * repaints, then tells the panel which perspective was left and which was entered.
 */
package com.miretra.widgets.frames;

/**
 * Performs the actual switching of perspectives.
 * 
 *
 */
class PerspectiveSwitchTask implements Runnable {
  
  final PerspectiveFrame perspective,previous;
  final PerspectivesPanel panel;
  
  PerspectiveSwitchTask(PerspectivesPanel panel,PerspectiveFrame perspective,
                        PerspectiveFrame previous) 
  {
    this.panel = panel;
    this.perspective = perspective;
    this.previous = previous;
  }
  
  public void run() {
    panel.contentPanel.removeAll();
    panel.contentPanel.add(perspective.getComponent());

    panel.validate();
    panel.repaint();

    panel.perspectiveChanged(previous, perspective);
  }

}
