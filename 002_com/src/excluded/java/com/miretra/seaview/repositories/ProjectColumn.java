/*
 * Defines the "Project" column. It hands the whole SnapshotSeries row to the renderer, and the
 * context's shared RepositoryCellRenderer then supplies the icon and the name.
 */
package com.miretra.seaview.repositories;

import com.miretra.seaview.SnapshotSeries;
import com.miretra.widgets.FormattingTableCellRenderer;
import com.miretra.widgets.table.ColumnSpec;

public class ProjectColumn extends ColumnSpec {
  
  public ProjectColumn(ProjectContext context) {
    
    super.setTitle("Project");
    super.setColumnClass(SnapshotSeries.class);
    super.setPreferredWidth(240);

    super.setCellRenderer(new FormattingTableCellRenderer(context.getRepositoryPanel()));

    
  }

  @Override
  public Object getValue(Object o) {
    
    return o;
  }


}
