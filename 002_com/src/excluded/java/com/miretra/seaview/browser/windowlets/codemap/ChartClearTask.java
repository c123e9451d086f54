/*
 * Runnable that empties the chart table; ChartLoadTask posts it to the event thread when no
 * results exist.
 */
package com.miretra.seaview.browser.windowlets.codemap;

class ChartClearTask
  implements Runnable
{
  ChartClearTask(ChartLoadTask owner)
  {
    this.owner = owner;
  }

  final ChartLoadTask owner;
  public void run() {
    this.owner.owner.tableModel.clearRows();
  }
}
