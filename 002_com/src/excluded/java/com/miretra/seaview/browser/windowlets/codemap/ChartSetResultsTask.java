/*
 * Runnable, run on the event thread, that replaces the chart table's rows with the list
 * ChartLoadTask built.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import java.util.List;

class ChartSetResultsTask
  implements Runnable
{
  ChartSetResultsTask(ChartLoadTask owner, List items)
  {
    this.owner = owner;
    this.items = items;
  }

  final ChartLoadTask owner;
  private final List items;
  public void run() {
    this.owner.owner.tableModel.setRows(this.items);
  }
}
