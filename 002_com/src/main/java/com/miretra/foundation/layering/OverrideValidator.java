/*
 * Walks every cell of a diagram, into all nested sub-grids, and checks each override stored on
 * those cells. A failed check either records a LayeringProblem in the caller's list or, when
 * reportOnly is false, removes the link from its source cell and records the removal instead.
 */
package com.miretra.foundation.layering;

import java.util.Iterator;
import java.util.List;

public class OverrideValidator {

	public static void validate(Diagram diagram, boolean reportOnly, List problems) {

		validateGrid(diagram, reportOnly, problems);

	}

	private static LayeringProblem validateGrid(Grid grid, boolean reportOnly, List problems) {

		for (int r = 0; r < grid.getRowCount(); r++)
			validateRow(grid.getRow(r), reportOnly, problems);

		// Always returns null; results go only into the list.
		return null;

	}

	private static void validateRow(Row row, boolean reportOnly, List problems) {

		for (int c = 0; c < row.getCellCount(); c++)
			validateCell(row.getCell(c), reportOnly, problems);

	}

	private static void validateCell(LayeringCell cell, boolean reportOnly, List problems) {

		Iterator it = cell.linkIterator();
		while (it.hasNext())
			validateOverride((Override) it.next(), reportOnly, problems);

		if (cell.hasSubGrid())
			validateGrid(cell.getSubGrid(), reportOnly, problems);

	}

	private static void validateOverride(Override override, boolean reportOnly, List problems) {

		// The checks run in this order and stop at the first that applies, so an override yields
		// at most one problem: source contains target, target contains source, equal ends, then
		// redundancy.
		if (override.getSource2().overlapsWith(override.getTarget()))
			if (reportOnly)
				problems.add(new LayeringProblem(override, "Source cell contains target cell"));
			else {
				override.getSource2().removeLink(override);
				problems.add(new LayeringProblem(override, "Removed Override where source cell contains target cell"));
			}

		else if (override.getTarget().overlapsWith(override.getSource2()))
			if (reportOnly)
				problems.add(new LayeringProblem(override, "Target cell contains source cell"));
			else {
				override.getSource2().removeLink(override);
				problems.add(new LayeringProblem(override, "Removed Override where target cell contains source cell"));
			}

		else if (override.getTarget().equals(override.getSource2()))
			if (reportOnly)
				problems.add(new LayeringProblem(override, "Source cell equals target cell"));
			else {
				override.getSource2().removeLink(override);
				problems.add(new LayeringProblem(override, "Removed Override where source cell equals target cell"));
			}

		else if (override.isRedundant())
			if (reportOnly)
				problems.add(new LayeringProblem(override, "Override is redundant"));
			else {
				override.getSource2().removeLink(override);
				problems.add(new LayeringProblem(override, "Removed Override where it was redundant"));
			}

	}

}
