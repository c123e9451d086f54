/*
 * Table column for diagram rows: the cell value is the row object, decorated with a lock or
 * diagram icon, left alignment and a colour that depends on selection. The text is the diagram
 * name with "*" added when it is changed. applyIcon and alignCentre are hooks that
 * ViolationColumnRenderer overrides.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.widgets.CellFormatter;
import com.miretra.widgets.FormattedTableCellRenderer;
import com.miretra.widgets.table.ColumnSpec;

import java.awt.Color;

import javax.swing.JLabel;

public class NameColumnRenderer extends ColumnSpec implements CellFormatter {

  final ElementTableModel owner;

  NameColumnRenderer(final ElementTableModel owner, final String title) {
    super();
    this.owner = owner;
    setTitle(title);
    setPreferredWidth(200);
    setTooltip("Diagram name");

    setCellRenderer(new FormattedTableCellRenderer(this));

  }

  /**
   * Returns the row itself, so decorate and format receive the diagram.
   */
  @Override
  public Object getValue(final Object object) {
    return object;
  }

  protected void applyIcon(JLabel label, LayeringRuntime2 obj) {
    if (obj.isLocked())
      label.setIcon(owner.iconFactory.getIconDef("lock_co.gif").getImageIcon());
    else
      label.setIcon(owner.iconFactory.getIconDef("diagram.gif")
          .getImageIcon());
  }

  protected void alignCentre(JLabel label) {
    label.setHorizontalAlignment(JLabel.LEFT);
  }

  /**
   * Any non-diagram value gets no icon; the text comes from format and is null for null.
   */
  @Override
  public void decorate(JLabel label, Object object, boolean isSelected) {
    if (object instanceof LayeringRuntime2) {
      applyIcon(label, (LayeringRuntime2) object);

      alignCentre(label);

      if (isSelected)
        label.setForeground(Color.white);
      else
        label.setForeground(Color.black);

    } else if (object != null)
      label.setIcon(null);
    else
      label.setIcon(null);
    label.setText(format(object));
  }

  @Override
  public String getText(Object object) {
    return format(object);
  }

  /**
   * Example: a diagram named "Core" that is changed shows "Core*"; other objects use toString.
   */
  @Override
  public String format(Object object) {

    if (object instanceof LayeringRuntime2) {
      String text = ((LayeringRuntime2) object).getName();
      LayeringRuntime2 diagram = ((LayeringRuntime2) object);
      if (diagram.isChanged())
        text = text + "*";
      return text;
    }

    else if (object != null)
      return object.toString();
    else
      return null;
  }

}
