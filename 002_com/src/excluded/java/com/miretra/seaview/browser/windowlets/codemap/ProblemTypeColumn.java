/*
 * Unsortable String column headed Problem that labels a RankedItem by its rank: 0 shows Tangled
 * and 1 shows Fat. Any other rank, or a row that is not a RankedItem, is left blank.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.ranking.RankedItem;
import com.miretra.widgets.table.ColumnSpec;

class ProblemTypeColumn extends ColumnSpec
{
  public ProblemTypeColumn(CodemapChartWindowlet owner)
  {
    this.owner = owner;
    setColumnClass(String.class);
    setPreferredWidth(100);
    getSorter().setEnabled(false);
    setTitle("Problem");
    setTooltip("Type of problem");
  }
  final CodemapChartWindowlet owner;
  public Object getValue(Object objRow) {
    if ((objRow instanceof RankedItem)) {
      if (((RankedItem)objRow).rank == 0)
        return "Tangled";
      if (((RankedItem)objRow).rank == 1) {
        return "Fat";
      }
    }
    return null;
  }
}
