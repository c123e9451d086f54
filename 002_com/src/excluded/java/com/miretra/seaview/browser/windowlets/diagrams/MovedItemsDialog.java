/*
 * Non-modal dialog that holds the moved-items panel and is titled with the diagram name. Closing
 * is left to DialogCloseHandler. Each visibility change gives the table focus when it is shown and
 * is reported to the panel's listener.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;

class MovedItemsDialog extends JDialog {

  final MovedItemsPanel owner;

  public MovedItemsDialog(MovedItemsPanel owner, JFrame frame) {

    super(frame, owner.diagramName, false);
    this.owner = owner;
    // The size is 60% of the parent frame on each side; for example, a 1000 by 800 frame gives a
    // 600 by 480 dialog.
    setSize(
        (int) (getOwner().getWidth() * 0.6),
        (int) (getOwner().getHeight() * 0.6));
    setLocationRelativeTo(getOwner());
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

    addWindowListener(
        new DialogCloseHandler(this));
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(owner, BorderLayout.CENTER);
  }

  /**
   * Notifies the listener passed in the constructor of the change
   * in visibility.
   */
  @Override
  public void setVisible(boolean show) {

    super.setVisible(show);
    if (show)
      owner.table.grabFocus();
    if (owner.listener != null) {
      owner.listener.onVisibilityChanged(show);
    }

  }
}
