/*
 * Table column that renders a diagram row as its name with a lock or diagram icon, coloured by
 * whether any of its dependencies classifies as a violation. The row object itself is the cell
 * value. renderCell calls the overridable applyIcon, alignLabel and getDisplayName, so a subclass
 * can reuse the colouring with a different icon, alignment and text.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.hinode.DependencyKinds;
import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.widgets.LabelCellRenderer;
import com.miretra.widgets.LabelRenderer;
import com.miretra.widgets.painting.Palette;
import com.miretra.widgets.table.ColumnSpec;

import java.awt.Color;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class NameColumn
    extends ColumnSpec
    implements LabelRenderer {

  final DiagramTableModel tableModel;

  NameColumn(DiagramTableModel tableModel) {
    this.tableModel = tableModel;

    setTitle("Name");
    setPreferredWidth(200);
    setTooltip("Diagram name");

    // set up a renderer
    setCellRenderer((TableCellRenderer) new LabelCellRenderer(this));

  }

  @Override
  public Object getValue(Object rowObject) {
    // Returns the diagram itself, so the renderer gets the whole diagram and not a single
    // property.
    return rowObject;
  }

  protected void applyIcon(JLabel label, RuntimeLayering diag) {
    // Locked diagrams get the lock icon and all others the diagram icon, both looked up by file
    // name in the model's icon library.
    if (diag.isLocked()) {
      label.setIcon(tableModel.diagramSource.get(
          "lock_co.gif").getIcon());
    }
    else {
      label.setIcon(tableModel.diagramSource.get(
          "diagram.gif").getIcon());
    }
  }

  protected void alignLabel(JLabel label) {
    label.setHorizontalAlignment(SwingConstants.LEFT);
  }

  @Override
  public void renderCell(JLabel label, Object value, boolean isSelected) {
    if (value instanceof RuntimeLayering) {
      RuntimeLayering diag = (RuntimeLayering) value;
      applyIcon(label, diag);
      alignLabel(label);

      // look if this diagram has any violations, set font

      boolean violations = false;
      List<AggregatedDependency> edgeList = diag.getDependencies();

      // Scans until the first dependency whose flags, classified against two fixed masks, give
      // kind 1 or 3; for example, kinds 0, 2, 3 stop at the third entry with violations true.
      for (int i = 0; i < edgeList.size(); i++) {
        AggregatedDependency edge =
            edgeList.get(i);
        int et = DependencyKinds
            .classify(
                edge.getFlags(),
                16777216,
                67108864);

        if (et == 1 ||
            et == 3) {
          violations = true;
          break;
        }
      }

      // Selection colour wins: a selected row is white even when it has violations.
      if (isSelected) {
        label.setForeground(Color.WHITE);
      }
      else if (violations) {
        label.setForeground(Palette.warningColors[0]);
      }
      else {
        label.setForeground(Color.BLACK);
      }

    }
    else if (value != null) {
      // not a diagram
      label.setIcon(null);
    }
    else {
      // no value
      label.setIcon(null);
    }
    // The text always comes from getDisplayName, so a subclass changes the text by overriding that
    // method.
    label.setText(getDisplayName(value));

  }

  @Override
  public String getText(Object value) {
    return getDisplayName(value);
  }

  @Override
  public String getDisplayName(Object value) {
    if (value instanceof RuntimeLayering) {
      RuntimeLayering diagram = (RuntimeLayering) value;
      String s = diagram.getName();
      // A modified diagram is marked with a trailing star; for example Core becomes Core*.
      if (diagram.isModified())
        s += "*";
      return s;
    }
    else if (value != null) {
      return value.toString();
    }

    return null;
  }

}
