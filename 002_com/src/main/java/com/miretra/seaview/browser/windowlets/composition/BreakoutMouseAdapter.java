/*
 * Mouse watcher that activates its dependency breakout windowlet whenever a watched component,
 * such as either tree or the table, is pressed.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.widgets.ComponentWatcher;

import java.awt.event.MouseEvent;

class BreakoutMouseAdapter extends ComponentWatcher {

  BreakoutMouseAdapter(DependencyBreakoutWindowlet d) {
    this.breakout = d;
  }

  @Override
  public void mousePressed(MouseEvent e) {
    this.breakout.activate();
  }

  final DependencyBreakoutWindowlet breakout;
}
