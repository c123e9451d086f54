/*
 * Integer column that shows each violation row's dependency weight, formatted with the default
 * locale's integer format.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.widgets.table.ColumnSpec;
import com.miretra.widgets.table.NumberCellRenderer;

import java.text.NumberFormat;

class WeightColumn extends ColumnSpec {

  final ViolationsPanel owner;

  public WeightColumn(ViolationsPanel owner) {
    super();
    this.owner = owner;

    setTitle(ViolationsPanel.weightColumn);

    // Declaring Integer lets the column sort numerically instead of as text.
    setColumnClass(Integer.class);
    super.setCellRenderer(new NumberCellRenderer(NumberFormat.getIntegerInstance()));

  }

  @Override
  public Object getValue(Object objectRow) {

    if (objectRow instanceof ViolationRow) {

      ViolationRow row = (ViolationRow) objectRow;
      return new Integer(row.item.getWeight());

    }

    // Other row types show 0, whereas DiagramColumn shows null for them.
    return new Integer(0);

  }

}
