/*
 * Label column whose cells hold the DepotEntry itself, drawn by the environment's repository cell
 * renderer; its column class matches that value type.
 */
package com.miretra.seaview.common;

import com.miretra.seaview.DepotEntry;
import com.miretra.widgets.FormattedTableCellRenderer;

public class SnapshotLabelColumn extends SnapshotColumn {

  public SnapshotLabelColumn(SeaviewEnvironment environment) {

    super.setTitle("Label");
    super.setColumnClass(DepotEntry.class);
    super.setPreferredWidth(140);
    super
        .setCellRenderer(new FormattedTableCellRenderer(environment
            .getRepositoryCellRenderer()));

  }

  @Override
  protected Object extractValue(DepotEntry entry) {
    return entry;
  }

}
