/*
 * Column titled with diagramLabel that shows each DiagramItem's label as text; any other row
 * object gives null.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.widgets.table.ColumnSpec;

class DiagramColumn
    extends ColumnSpec {

  final ViolationsPanel panel;

  public DiagramColumn(ViolationsPanel panel) {
    this.panel = panel;
    setTitle(ViolationsPanel.diagramLabel);
    setColumnClass(String.class);
  }

  @Override
  public Object getValue(Object source) {
    if (source instanceof DiagramItem) {
      // String.valueOf turns a null label into the text "null".
      return String.valueOf(((DiagramItem) source).label);
    }
    else {
      return null;
    }
  }

}
