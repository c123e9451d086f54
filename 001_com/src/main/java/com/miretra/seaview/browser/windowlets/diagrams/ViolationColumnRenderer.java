/*
 * Column of violation counts that reuses NameColumnRenderer's decoration but shows no icon and
 * aligns right. Mode 0 shows "forward (backward)", mode 1 forward only, and any other mode
 * backward only. Example: forward 1234 and backward 56 give "1,234 (56)" in a locale that groups
 * with commas. An exception while reading the counts leaves the cell blank.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.widgets.FormattedTableCellRenderer;

import java.text.NumberFormat;

import javax.swing.JLabel;

public class ViolationColumnRenderer extends NameColumnRenderer {

  /**
   * Uses the default locale's grouping and digits.
   */
  final NumberFormat formatter = NumberFormat.getInstance();
  final int mode;
  final ElementTableModel tableModel;

  ViolationColumnRenderer(final ElementTableModel owner) {
    this(owner, 0);
  }

  ViolationColumnRenderer(final ElementTableModel owner, final int mode) {
    super(owner, "#Violations");
    this.tableModel = owner;
    setPreferredWidth(80);

    // Mode 0 gets the weighted/unique tooltip; every other mode gets the dependencies tooltip.
    if (mode == 0)
      setTooltip("Number of weighted violations (number of unique violations)");
    else
      setTooltip("Number of violating dependencies");

    setCellRenderer(new FormattedTableCellRenderer(this));
    this.mode = mode;

  }

  @Override
  protected void applyIcon(JLabel label, LayeringRuntime2 obj) {
    label.setIcon(null);
  }

  @Override
  protected void alignCentre(JLabel label) {
    label.setHorizontalAlignment(JLabel.RIGHT);
  }

  @Override
  public String format(Object object) {

    if (object instanceof LayeringRuntime2) {
      LayeringRuntime2 diagram = (LayeringRuntime2) object;
      try {
        if (mode == 0) {
          return formatter.format(new Integer(diagram.getTotalForward()))
              + " ("
              + formatter.format(new Integer(diagram.getTotalBackward()))
              + ")";
        }
        if (mode == 1) {
          return formatter.format(new Integer(diagram.getTotalForward()));
        } else
          return formatter.format(new Integer(diagram.getTotalBackward()));
      } catch (Exception e) {
        return null;
      }
    } else
      return null;

  }

}
