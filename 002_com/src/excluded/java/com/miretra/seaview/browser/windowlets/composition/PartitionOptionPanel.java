/*
 * Confirmation panel for the architecture-diagram action, holding an explanatory label and a
 * checkbox, selected at first, that decides whether partitions go into the new diagram.
 */
package com.miretra.seaview.browser.windowlets.composition;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Small option panel to specify if partitions should be included in the new diagram.
 */
class PartitionOptionPanel extends JPanel {

  PartitionOptionPanel(CreateArchitectureAction action) {
    super(new BorderLayout());
    this.owner = action;

    includePartitions.setSelected(true);
    add(new JLabel("<html>This will initialize a new architecture diagram based on the current dependency<br>graph and take you to the <b>Architecture</b> perspective.<br><br>"), BorderLayout.CENTER);
    add(includePartitions, BorderLayout.SOUTH);
  }

  boolean isIncludingPartitions() {
    // A disabled checkbox counts as not including partitions even while checked; the action
    // disables it when the selection has no label strategy.
    if (includePartitions.isEnabled() && includePartitions.isSelected()) {
      return true;
    }
    return false;
  }

  final JCheckBox includePartitions = new JCheckBox("Include partitions in diagram (if available)");

  final CreateArchitectureAction owner;

}
