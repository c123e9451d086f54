/*
 * Defines an integer column titled "#Diagrams". For a SnapshotSeries row it shows
 * countEnforcedGrids, and any other row object passes through unchanged.
 */
package com.miretra.seaview.repositories;

import com.miretra.seaview.SnapshotSeries;
import com.miretra.widgets.table.ColumnSpec;
import com.miretra.widgets.table.NumberCellRenderer;

import java.text.NumberFormat;

public class DiagramCountColumn extends ColumnSpec {
  
  public DiagramCountColumn() {
    
    super.setTitle("#Diagrams");
    super.setColumnClass(Integer.class);
    super.setPreferredWidth(120);

    super.setCellRenderer(new NumberCellRenderer(NumberFormat.getIntegerInstance()));
    
  }

  @Override
  public Object getValue(Object o) {
    
    // The count is boxed as an Integer to match the declared column class that the number renderer
    // formats.
    return o instanceof SnapshotSeries ? new Integer(((SnapshotSeries)o).countEnforcedGrids()) : o;
  }


}
