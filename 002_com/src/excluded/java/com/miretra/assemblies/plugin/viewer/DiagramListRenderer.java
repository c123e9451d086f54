package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.layering.runtime.api.IDiagram;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Combo renderer showing name with violation counts; it also rewrites the combo's own tooltip on
 * each call.
 */
class DiagramListRenderer extends JLabel implements ListCellRenderer {

  final DiagramPanel owner;

  public DiagramListRenderer(DiagramPanel owner) {
    super();
    this.owner = owner;
    setOpaque(true);
    setHorizontalAlignment(LEFT);
    setVerticalAlignment(CENTER);
  }

  /**
   * This is the only method defined by ListCellRenderer.
   * We just reconfigure the JLabel each time we're called.
   */
  @Override
  public Component getListCellRendererComponent(
    JList list,
    Object value, // value to display
    int index, // cell index
    boolean isSelected, // is the cell selected
    boolean cellHasFocus) // the list and the cell have the focus
  {
	String tt = null;
    // Shown for values that are not diagrams, such as null.
    String s = "Diagram {untitled}";
    if(value instanceof IDiagram) {
        IDiagram d = (IDiagram)value;
        String name = d.getName();
        tt = d.getDescription();
        s = name + " (" + d.getNumViolations() + " violations, " + d.getNumWeightedViolations() + " weighted violations)";
    }
    
    // labels
    setText(s);
    // Overwritten below with the description in both branches, so this value never persists.
    owner.diagramSelector.setToolTipText(s);

    // colours
    if (isSelected || cellHasFocus) {
      setBackground(Color.LIGHT_GRAY);
      setForeground(list.getSelectionForeground());
      owner.diagramSelector.setToolTipText(tt);
      setToolTipText(tt);
    } else {
      setBackground(list.getBackground());
      setForeground(list.getForeground());
      owner.diagramSelector.setToolTipText(tt);
      setToolTipText(tt);
    }


    // One shared label is returned for every cell, so every property must be reset on each call.
    return this;
  }
}
