/*
 * Wraps a wizard panel with its description shown in a label above it; host and content keep both
 * references.
 */
package com.miretra.widgets.wizard;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

class DescribedPanel extends JPanel {


  final WizardPanel content;

  final SequenceWizardDialog host;


  DescribedPanel(SequenceWizardDialog host, WizardPanel content) {

    super();

    this.host = host;
    this.content = content;

    // The leading html tag makes the label render the description as HTML; a null description
    // shows as the text null.
    JLabel desc = new JLabel("<html>" + content.getDescription());
    desc.setBackground(Color.WHITE);

    // The same 10-pixel padding goes on all four sides of the description.
    int pad = 10;
    desc.setBorder(BorderFactory.createEmptyBorder(pad, pad, pad, pad));
    desc.setAlignmentY(TOP_ALIGNMENT);

    this.setLayout(new BorderLayout());
    this.add(desc, BorderLayout.NORTH);
    this.add(content, BorderLayout.CENTER);

  }


}
