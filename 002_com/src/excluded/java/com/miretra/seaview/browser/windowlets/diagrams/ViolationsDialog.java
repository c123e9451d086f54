/*
 * Non-modal dialog that hosts a ViolationsPanel and is sized to 60% of its owner frame, centred on
 * it. setVisible is overridden so that showing the dialog focuses the table. Every show or hide is
 * also passed to the panel's visibility listener.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;

class ViolationsDialog extends JDialog {

  final ViolationsPanel owner;

  public ViolationsDialog(ViolationsPanel owner, JFrame frame) {

    super(frame, owner.title, false);

    this.owner = owner;

    // For example, a 1000x800 frame gives a 600x480 dialog.
    setSize((int) (getOwner().getWidth() * 0.6), (int) (getOwner().getHeight() * 0.6));
    setLocationRelativeTo(getOwner());

    // Closing is left to DialogCloseListener, which hides the dialog instead of disposing it, so
    // the panel can show it again.
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    addWindowListener(new DialogCloseListener(this));

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(owner, BorderLayout.CENTER);

  }

  @Override
  public void setVisible(boolean b) {

    super.setVisible(b);

    if (b) {

      owner.table.grabFocus();

    }

    // The listener runs after the window state has changed, for hiding as well as showing.
    if (owner.visibilityListener != null) {
      owner.visibilityListener.onVisibilityChanged(b);
    }

  }

}
