/*
 * Toggles the maximized state of a windowlet's frame when its maximize button is clicked.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.widgets.frames.WindowletFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MaximizeButtonListener implements ActionListener {
  final Windowlet windowlet;

  MaximizeButtonListener(Windowlet windowlet) {

    this.windowlet = windowlet;
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    WindowletFrame2 model = windowlet.getFrameInfo();
    if (model != null && model.canMaximize()) {
      // The toggled state picks the button's look: true shows Restore, false shows Maximize.
      windowlet.setCollapsed(model.toggleMaximized());
    }
  }
}
