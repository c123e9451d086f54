/*
 * Table column, titled by ViolationsPanel.fromColumn, whose cell value for each violation row is
 * the source string taken from that row's item.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.widgets.table.ColumnSpec;

class FromColumn extends ColumnSpec {

  final ViolationsPanel owner;

  public FromColumn(ViolationsPanel owner) {
    super();
    this.owner = owner;

    setTitle(ViolationsPanel.fromColumn);

    setColumnClass(String.class);

  }

  @Override
  public Object getValue(Object row) {

    // Objects that are not violation rows give null.
    if (row instanceof ViolationRow) {

      // A null source is returned as null, unlike DiagramColumn's "null" text.
      String from = ((ViolationRow) row).item.getSource();

      return from;

    }

    return null;

  }

}
