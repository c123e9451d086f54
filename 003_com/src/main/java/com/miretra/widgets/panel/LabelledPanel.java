/*
 * A MessagePanel that replaces its layout with a BorderLayout and puts the given label text at the
 * top.
 */
package com.miretra.widgets.panel;

import java.awt.BorderLayout;

import javax.swing.JLabel;

public class LabelledPanel extends MessagePanel {
  public LabelledPanel(String title, String message, String label) {
    super(title, message);

    JLabel help = new JLabel(label);
    help.setAlignmentY(TOP_ALIGNMENT);
    setLayout(new BorderLayout());
    add(help, BorderLayout.NORTH);
  }
}
