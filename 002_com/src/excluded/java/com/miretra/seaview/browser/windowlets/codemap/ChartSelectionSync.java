/*
 * Header-sort listener for the chart table that detaches the windowlet as a selection listener
 * while a sort runs and reattaches it afterwards, so reordering rows fires no selection events at
 * it. The item selected before the sort is recorded, then logged and cleared after it.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.table.HeaderSortListener;

import javax.swing.JTable;

class ChartSelectionSync extends HeaderSortListener
{
  private HiNode previousSelection;

  ChartSelectionSync(CodemapChartWindowlet owner)
  {
    super(owner.table);

    this.previousSelection = null;

    this.owner = owner;
  }
  final CodemapChartWindowlet owner;
  protected void beforeSort(JTable table)
  {
    this.previousSelection = this.owner.getSelectedItem();
    table.getSelectionModel().removeListSelectionListener(this.owner);
  }

  protected void afterSort(JTable table)
  {
    if (this.previousSelection != null) {
      HeadwayLogger.info("Ought to reselect " + this.previousSelection);
      this.previousSelection = null;
    }
    table.getSelectionModel().addListSelectionListener(this.owner);
  }
}
