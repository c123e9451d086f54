/*
 * Opens a cell's breakout in the browser, then keeps descending while each opened table holds
 * exactly one cell, so the navigator lands on the first level with more than one choice. It uses a
 * BrowserBreakout and reports itself as neither reversible nor recordable. For example, if cell
 * A's table holds only B, and B's table holds three cells, the walk stops on B and shows it.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.Breakout;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.commands.BreakoutCommand;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.seaview.browser.BrowserBreakout;

import java.util.List;

public class DrillDownCommand extends BreakoutCommand {

  public DrillDownCommand(LayeringRuntime runtime, Cell node,
                          Graph tableGraph, LayeringContext breakoutState) {
    super(runtime, node, tableGraph, breakoutState);
  }

  @Override
  public boolean isReversible() {
    return false;
  }

  @Override
  public boolean isRecordable() {
    return false;
  }

  @Override
  protected Breakout createBreakout() {
    return new BrowserBreakout(runtime);
  }

  @Override
  public void execute() {
    super.execute();
    // descend while the opened cell holds exactly one cell
    if (currentCell != null && currentCell.hasTable()) {
      // getCells(false) gives the list whose size drives the descent; a cell without a table ends
      // the walk by setting cells to null.
      List cells = currentCell.getTable().getCells(false);
      while (cells != null && cells.size() == 1) {
        currentCell = (Cell) cells.get(0);
        if (currentCell.hasTable()) {
          cells = currentCell.getTable().getCells(false);
        } else {
          cells = null;
        }
      }
    }

    navigator.showCell(currentCell, false);

  }

}
