/*
 * Modeless dialog that shows a windowlet's tool bar above its component, sized to 40 percent of
 * the owner and centred on it.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;

@SuppressWarnings({
    "serial", "rawtypes", "unchecked"
})
class WindowletDialog extends JDialog {
  final Windowlet windowlet;

  public WindowletDialog(Windowlet windowlet, JFrame owner) {
    super(owner, windowlet.getTitle2(), false);
    this.windowlet = windowlet;

    // The sizes are truncated to int: a 1000 by 750 owner gives a 400 by 300 dialog.
    setSize((int) (getOwner().getWidth() * 0.4), (int) (getOwner().getHeight() * 0.4));
    setLocationRelativeTo(getOwner());

    // Closing is left to the listener, which only hides the dialog.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowletDialogCloseListener(this));
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(windowlet.getToolBar(), BorderLayout.NORTH);
    getContentPane().add(windowlet.getComponent(), BorderLayout.CENTER);
  }
}
