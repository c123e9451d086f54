/*
 * Builds the confirmation panel that CreateArchitectureDiagramAction shows before it creates a
 * diagram: an explanatory label above a partitions checkbox that starts checked. The action
 * enables the box only when the graph has a partitioning, and reads the answer through
 * isPartitionsIncluded.
 */
package com.miretra.seaview.browser.windowlets.composition;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ArchitectureDiagramOptionsPanel extends JPanel {


  final JCheckBox partitionsBox;
  final CreateArchitectureDiagramAction action;

  ArchitectureDiagramOptionsPanel(CreateArchitectureDiagramAction action) {
    
    super(new BorderLayout());
    partitionsBox = new JCheckBox("Include partitions in diagram (if available)");
    
    this.action = action;
    
    partitionsBox.setSelected(true);
    
    add(new JLabel("<html>This will initialize a new architecture diagram based on the current dependency<br>" +
        "graph and take you to the <b>Architecture</b> perspective.<br><br>"), BorderLayout.CENTER);

    add(partitionsBox, BorderLayout.SOUTH);
  }
  

  boolean isPartitionsIncluded() {
    
    // A disabled box counts as unchecked, so a tick left from an earlier run is ignored when the
    // current graph has no partitioning.
    return partitionsBox.isEnabled() && partitionsBox.isSelected();
    
  }
  
}
