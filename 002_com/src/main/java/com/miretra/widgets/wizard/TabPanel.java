/*
 * Tab content wrapping one SettingsPanel beneath an HTML label with its description. TabbedDialog
 * reads the wrapped panel through the panel field.
 */
package com.miretra.widgets.wizard;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

class TabPanel extends JPanel {

  final SettingsPanel panel;
  final TabbedDialog owner;

  TabPanel(TabbedDialog owner, SettingsPanel panel) {
    this.owner = owner;
    this.panel = panel;

    // The text starts with an html tag, so the label renders the description as HTML.
    JLabel html = new JLabel("<html>" + panel.getDescription());
    html.setBackground(Color.WHITE);
    html.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    html.setAlignmentY(TOP_ALIGNMENT);

    setLayout(new BorderLayout());
    add(html, BorderLayout.NORTH);
    add(panel, BorderLayout.CENTER);
  }

}
