/*
 * Table column, titled by ViolationsPanel.toColumn, whose cell value for each violation row is the
 * target string taken from that row's item.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.widgets.table.ColumnSpec;

class ToColumn extends ColumnSpec {

  final ViolationsPanel owner;

  public ToColumn(ViolationsPanel owner) {

    super();
    this.owner = owner;

    setTitle(ViolationsPanel.toColumn);

    setColumnClass(String.class);

  }

  @Override
  public Object getValue(Object row) {

    // Objects that are not violation rows give null.
    if (row instanceof ViolationRow) {

      // A null target is returned as null, unlike DiagramColumn's "null" text.
      String to = ((ViolationRow) row).item.getTarget();

      return to;

    }

    return null;

  }

}
