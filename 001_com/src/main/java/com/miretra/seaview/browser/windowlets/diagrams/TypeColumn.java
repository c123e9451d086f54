package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.LayeringRuntime2;

import javax.swing.JLabel;

/**
 * Icon-less column telling whether a diagram's layering is strict or relaxed.
 */
public class TypeColumn extends NameColumnRenderer {

  TypeColumn(ElementTableModel owner) {
    super(owner, "Type");
    setPreferredWidth(80);
    setTooltip("Whether the layering of the diagram is strict");
  }

  /**
   * Clears any icon, so this column shows text only.
   */
  @Override
  protected void applyIcon(JLabel label, LayeringRuntime2 obj) {
    label.setIcon(null);
  }

  /**
   * Non-diagram rows show as an empty cell.
   */
  @Override
  public String format(Object object) {
    // Strict or Relaxed, as the diagram's isStrict reports it.
    if (object instanceof LayeringRuntime2)
      return ((LayeringRuntime2) object).isStrict() ? "Strict" : "Relaxed";
    return null;
  }

}
