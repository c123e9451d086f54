/*
 * Right-aligned column without icons that shows each diagram's violation counts; it inherits
 * NameColumn's rendering, so the same violation-based text colour applies.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.widgets.LabelCellRenderer;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class ViolationsColumn
    extends NameColumn {

  /**
   * Holds the same model that the inherited tableModel field holds.
   */
  final DiagramTableModel tableModel2;

  ViolationsColumn(DiagramTableModel diagramTableModel) {
    super(diagramTableModel);
    this.tableModel2 = diagramTableModel;

    setTitle("#Violations");
    setMaxWidth(80);
    setTooltip("Number of weighted violations (number of unique violations)");

    // set up a renderer
    setCellRenderer((TableCellRenderer) new LabelCellRenderer(this));
  }

  @Override
  protected void applyIcon(JLabel label, RuntimeLayering diag) {
    // This column shows no icon.
    label.setIcon(null);
  }

  @Override
  protected void alignLabel(JLabel label) {
    label.setHorizontalAlignment(SwingConstants.RIGHT);
  }

  @Override
  public String getDisplayName(Object value) {
    if (value instanceof RuntimeLayering) {
      RuntimeLayering diag = (RuntimeLayering) value;
      try {
        // The text is the violation count followed by the weighted count in brackets; for example
        // 5 and 12 give 5 (12). Non-diagram values give null.
        return new Integer(diag.countViolations())
            + " (" + diag.countWeightedViolations() + ")";
      }
      catch (Exception e) {
      }
    }

    return null;
  }

}
