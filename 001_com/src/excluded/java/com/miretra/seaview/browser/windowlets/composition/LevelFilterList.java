/*
 * Table model of level rows with name, stats, cohesion and metric columns.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.widgets.table.ColumnTableModel;

import java.util.ArrayList;
import java.util.List;

public class LevelFilterList extends ColumnTableModel {

  public LevelFilterList(LevelCellRenderer cellRenderer) {
    super(false);
    addColumn(new LevelNameColumn(this, cellRenderer));
    addColumn(new LevelStatsColumn(this));
    addColumn(new CohesionColumn(this));
    addColumn(new LevelMetricColumn(this));
  }

  /**
   * Example: levels a, b and c with 3, 1 and 5 nodes give the rows c then a; a null array yields
   * an empty table.
   */
  public void setLevels(LevelNode levelList[]) {
    // keep only levels with more than one node, in reverse order
    List filtered = new ArrayList();
    if (levelList != null) {
      for (int i = levelList.length - 1; i >= 0; i--)
        if (levelList[i].node.getNodes().size() > 1)
          filtered.add(levelList[i]);
    }

    super.setRows(filtered);
  }

}
