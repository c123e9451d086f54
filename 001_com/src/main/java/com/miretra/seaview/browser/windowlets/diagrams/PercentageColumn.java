/*
 * Table column, 75 pixels wide and right-aligned with no icon, that shows a LayeringRuntime2's
 * ratio as a percentage.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import com.miretra.foundation.layering.runtime.LayeringRuntime2;

public class PercentageColumn extends NameColumnRenderer {

  final ElementTableModel model;

  final NumberFormat formatter = NumberFormat.getPercentInstance();

  PercentageColumn(ElementTableModel model) {
    super(model, "%Specified");
    this.model = model;
    setPreferredWidth(75);
    setTooltip("Percentage of classes covered by spec");
  }

  @Override
  protected void applyIcon(final JLabel label,
      final LayeringRuntime2 lw) {
    label.setIcon(null);
  }

  @Override
  protected void alignCentre(JLabel label) {
    label.setHorizontalAlignment(SwingConstants.RIGHT);
  }

  @Override
  public String format(Object object) {
    if (object instanceof LayeringRuntime2) {
      try {
        return formatter.format(((LayeringRuntime2) object).getRatio());
      } catch (final Exception e) {
        return null;
      }
    }
    return null;
  }

}
