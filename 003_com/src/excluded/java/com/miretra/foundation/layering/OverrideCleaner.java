package com.miretra.foundation.layering;

import java.util.List;

/**
 * This class is responsible for checking whether Override are
 * redundant, and either remove them, or report them by adding
 * them to a list being passed in.<br>
 * <br> 
 * 
 *  Every reported or removed override is added as a LSProblem item 
 *        with the exact reason to the results list.<br>
 *  There are 4 options here:<br>
 *     - Source cell contains Target cell<br>
 *     - Target cell contains Source cell<br>
 *     - Source cell equals Target cell<br>
 *     - Override is redundant<br>
 *  
 * @see com.miretra.foundation.layering.LSProblem
 * @see com.miretra.foundation.layering.Override
 */
public class OverrideCleaner {


  /**
   * Searches throughout the tree structure of every model in the system for 
   *      the following possible problems:<br>
   *      - SourceCell == TargetCell<br>
   *      - SourceCell contains TargetCell<br>
   *      - TargetCell contains SourceCell<br>
   *      - Override is redundant
   *      
   * @param system
   * @param reportOnly true to only report, false to remove and report
   * @param results
   */
  public static void cleanSystem(LayeringModel system, boolean reportOnly, List results) {
    // Every grid is visited; unlike the check in LSProblem, all problems are collected rather than
    // stopping at the first.
    for(int t = 0 ; t < system.getCount() ; ++t) {
      cleanModel(system.getGrid(t), reportOnly, results);
    }
  }

  public static void cleanModel(Grid model, boolean reportOnly, List results) {
    cleanTable(
        model, 
        reportOnly, 
        results 
      );
  }

  /**
   * Searches through all cells in all rows in a table, depth first.
   * @return null
   */
  private static LSProblem cleanTable(
      Table table, 
      boolean reportOnly, 
      List results) {
    for(int t = 0 ; t < table.getRowCount() ; ++t) {
      cleanRow(table.getRow(t), reportOnly, results);
    }
    
    // Always null; problems are delivered through the results list only.
    return null;
  }

  /**
   * Searches through all cells in this row, depth first.
   */
  private static void cleanRow(
      Row row, 
      boolean reportOnly,
      List results) {
    for(int t = 0 ; t < row.getCellCount() ; ++t) {
      cleanCell(row.getCell(t), reportOnly, results);
    }
  }

  /**
   * Checks all Override of this cell and of its nested table.
   */
  private static void cleanCell(
      Cell cell, 
      boolean reportOnly,
      List results) {
    
    // In remove mode an override is removed from its source cell while this index walks the same
    // cell's overrides; if that list shrinks, the next override shifts into the current slot.
    for(int t = 0 ; t < cell.getOverrideCount() ; ++t) {
      int count = cell.getOverrideCount();
      cleanOverride(cell.getOverride(t), reportOnly, results);
      if (cell.getOverrideCount() < count) {
        --t;
      }
    }
    
    // Overrides of the cell are handled before its nested table, so the walk is depth first.
    if (cell.isNested()) {
      cleanTable(
          cell.getNestedTable(), 
          reportOnly, 
          results
          );
    }
    
  }
  
  /**
   * Checks whether given Override is redundant or flawed, using
   * SourceCell.contains(TargetCell), equals and 
   * Override.isOrderValid()<br>
   * <br>
   * If this Override should not be there, it is reported, or removed
   * and reported.
   * @param override
   */
  private static void cleanOverride(Override override, boolean reportOnly, List results) {
    if (override.getSource().contains (override.getTarget ())) {
      if (reportOnly) {
        results.add(new LSProblem(override, "Source cell contains target cell"));
      } else {
        override.getSource().removeOverride(override);
        results.add(new LSProblem(override, "Removed Override where source cell contains target cell"));
      }
      // Each override yields at most one problem; the first matching rule wins.
      return;  // we can safely return in this case.
    }
    
    if (override.getTarget ().contains (override.getSource())) {
      if (reportOnly) {
        results.add(new LSProblem(override, "Target cell contains source cell"));
      } else {
        override.getSource().removeOverride(override);
        results.add(new LSProblem(override, "Removed Override where target cell contains source cell"));
      }
      return;  // we can safely return in this case.
    }

    if (override.getTarget ().equals (override.getSource())) {
      if (reportOnly) {
        results.add(new LSProblem(override, "Source cell equals target cell"));
      } else {
        override.getSource().removeOverride(override);
        results.add(new LSProblem(override, "Removed Override where source cell equals target cell"));
      }
      return;
    }

    // An override whose order is already valid adds nothing, so it is treated as redundant.
    if (override.isOrderValid()) {
      if (reportOnly) {
        results.add(new LSProblem(override, "Override is redundant"));
      } else {
        override.getSource().removeOverride(override);
        results.add(new LSProblem(override, "Removed Override where it was redundant"));
      }
    }
  }
  
}
