/*
 * Size column for the chart table that shows a RankedItem row's index and leaves any other kind of
 * row blank.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.ranking.RankedItem;
import com.miretra.seaview.browser.common.columns.SizeColumn;

class ChartItemColumn extends SizeColumn
{
  public ChartItemColumn(CodemapChartWindowlet owner)
  {
    super(2);
    this.owner = owner;
    setWidth(100);
  }
  final CodemapChartWindowlet owner;
  public Object valueFor(Object obj) {
    if ((obj instanceof RankedItem)) {
      return ((RankedItem)obj).index;
    }
    return null;
  }
}
