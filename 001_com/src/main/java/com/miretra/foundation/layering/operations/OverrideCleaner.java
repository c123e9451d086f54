/*
 * Walks a diagram for overrides that cannot hold, either recording each as a LayeringProblem or
 * removing it and recording the removal. cleanModel treats the diagram as a grid. From there
 * cleanGrid, cleanColumn and cleanCell recurse through rows, cells, each cell's links and any sub
 * grid. Each override is tested against four conditions in turn, and only the first that matches
 * is reported.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.Row;

import java.util.Iterator;
import java.util.List;

public class OverrideCleaner {

  /**
   * With diagnose true nothing changes and each problem describes what is wrong. With false, each
   * offending override is removed from its source cell and the message says so. The errors list
   * must be non-null whenever an override matches.
   */
  public static void cleanModel(Diagram model, boolean diagnose, List errors) {

    cleanGrid((Grid) model, diagnose, errors);

  }

  private static LayeringProblem cleanGrid(Grid grid, boolean diagnose, List errors) {

    for (int i = 0; i < grid.getRowCount(); i++) {
      cleanColumn(grid.getRow(i), diagnose, errors);
    }

    return null;

  }

  private static void cleanColumn(Row column, boolean diagnose, List errors) {

    for (int i = 0; i < column.getCellCount(); i++) {
      cleanCell(column.getCell(i), diagnose, errors);
    }

  }

  private static void cleanCell(LayeringCell cell, boolean diagnose, List errors) {

    Iterator it = cell.linkIterator();

    while (it.hasNext()) {

      cleanOverride((Override) it.next(), diagnose, errors);

    }

    if (cell.hasSubGrid()) {
      cleanGrid(cell.getSubGrid(), diagnose, errors);
    }

  }

  private static void cleanOverride(Override override, boolean diagnose, List errors) {

    // Overlap is tested in both directions, so containment is caught whichever of the two cells
    // holds the other.
    if (override.getSource2().overlapsWith(override.getTarget())) {
      if (diagnose) {
        errors.add(new LayeringProblem(override, "Source cell contains target cell"));
        return;
      }
      else {

        override.getSource2().removeLink(override);
        errors.add(new LayeringProblem(override,
            "Removed Override where source cell contains target cell"));

        return;

      }
    }

    if (override.getTarget().overlapsWith(override.getSource2())) {

      if (diagnose) {
        errors.add(new LayeringProblem(override, "Target cell contains source cell"));
        return;
      }
      else {

        override.getSource2().removeLink(override);
        errors.add(new LayeringProblem(override,
            "Removed Override where target cell contains source cell"));

        return;

      }

    }

    if (override.getTarget().equals(override.getSource2())) {

      if (diagnose) {
        errors.add(new LayeringProblem(override, "Source cell equals target cell"));
        return;
      }
      else {

        override.getSource2().removeLink(override);

        errors.add(new LayeringProblem(override,
            "Removed Override where source cell equals target cell"));

        return;

      }

    }

    // Redundancy is judged by the override itself and is reached only when the cells differ and
    // neither contains the other.
    if (override.isRedundant()) {

      if (diagnose) {
        errors.add(new LayeringProblem(override, "Override is redundant"));
        return;
      }
      else {
        override.getSource2().removeLink(override);
        errors.add(new LayeringProblem(override, "Removed Override where it was redundant"));
        return;
      }

    }

  }

}
