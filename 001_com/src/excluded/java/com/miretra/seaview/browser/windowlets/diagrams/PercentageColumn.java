package com.miretra.seaview.browser.windowlets.diagrams;

import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.widgets.tables.FormattedCellRenderer;

/**
 * Right-aligned, icon-less column showing the runtime's ratio as a percentage; for example 0.25 is
 * shown as 25%.
 */
public class PercentageColumn extends ElementColumn {

  final ElementTableModel model;

  PercentageColumn(ElementTableModel model) {
    super(model, "%Specified");
    this.model = model;
    setPreferredWidth(75);
    setToolTip("Percentage of classes covered by spec");

    setRenderer((TableCellRenderer) new FormattedCellRenderer(NumberFormat
        .getPercentInstance()));
  }

  @Override
  protected void styleLabel(final JLabel label,
      final LayeringRuntime2 lw) {
    label.setIcon(null);
  }

  @Override
  protected void alignLabel(JLabel label) {
    label.setHorizontalAlignment(SwingConstants.RIGHT);
  }

  /**
   * Non-runtime rows and ratio failures show as an empty (null) cell.
   */
  @Override
  public Object getValue(Object object) {
    if (object instanceof LayeringRuntime2) {
      try {
        return ((LayeringRuntime2) object).getRatio();
      } catch (final Exception e) {
        return null;
      }
    }
    return null;
  }

}
