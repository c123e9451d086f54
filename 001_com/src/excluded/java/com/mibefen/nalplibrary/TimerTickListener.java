/*
 * Forwards each Swing timer tick to its owning LicenseManager, which rechecks and refreshes the
 * license status.
 */
package com.mibefen.nalplibrary;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimerTickListener implements ActionListener {
  final LicenseManager owner;

  TimerTickListener(LicenseManager owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Runs on the Swing event thread, where a failed tick may show a dialog and exit.
    owner.onTimerTick();
  }
}
