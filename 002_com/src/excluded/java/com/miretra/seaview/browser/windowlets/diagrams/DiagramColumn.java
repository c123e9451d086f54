/*
 * Table column that shows, for each violation row, the name of the diagram that the dependency
 * came from.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.widgets.table.ColumnSpec;

class DiagramColumn extends ColumnSpec {

  final ViolationsPanel owner;

  public DiagramColumn(ViolationsPanel owner) {
    super();
    this.owner = owner;

    setTitle(ViolationsPanel.diagramColumn);

    setColumnClass(String.class);

  }

  @Override
  public Object getValue(Object row) {

    // Other row types yield null, and a null diagram name is shown as the text "null" through
    // String.valueOf.
    if (row instanceof ViolationRow) {

      String diagramName = ((ViolationRow) row).diagramName;

      return String.valueOf(diagramName);

    }

    return null;

  }

}
