/*
 * Shows issues of type "Rule detailed violation" in a four-column table, supplying its own
 * columns, filter and summary text. Each filterIssues call counts one per matching issue and moves
 * the previous count into lastTotalCount, and updateStyledText then reports the count with its
 * change.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.foundation.codemap.data.BuildResult;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JButton;

public class ViolationsTableWidget extends CouplingTableWidget {

	public ViolationsTableWidget(JButton controlButton, HashMap<String, Icon> iconHashMap,
			CodemapTableListener listener) {
		super(controlButton, iconHashMap, listener);
	}

	protected void addColumns() {
		tablemodel.a(new u(this));
		tablemodel.a(new v(this));
		tablemodel.a(new x(this));
		tablemodel.a(new w(this));
		tablemodel.a(true, 3);
	}

	/**
	 * The +/- change is shown whenever the count differs, with no first-run check. A last count of
	 * 4 and a current count of 6 give "Number of Violations: 6 (+2)", and an error message, if
	 * present, replaces the line.
	 */
	protected void updateStyledText(BuildResult buildResult) {

		if (buildResult == null || buildResult.getError() == null) {
			String text = "Number of Violations: " + totalCount;

			if (totalCount > lastTotalCount) {
				text = text + " (+" + (totalCount - lastTotalCount) + ")";
			} else if (totalCount < lastTotalCount) {
				text = text + " (-" + (lastTotalCount - totalCount) + ")";
			}

			message.setText(text);
		} else {
			message.setText(buildResult.getError());
		}

	}

	/**
	 * Counts matching issues instead of summing measures, so totalCount always equals the size of
	 * the returned list.
	 */
	protected ArrayList<BuildIssue> filterIssues(BuildResult buildResult) {

		newCount = 0;
		worseCount = 0;
		lastTotalCount = totalCount;
		totalCount = 0;

		ArrayList<BuildIssue> filteredIssues = new ArrayList<BuildIssue>();
		if (buildResult != null) {
			for (BuildIssue issue : buildResult.getIssues()) {
				if (issue.getIssueType().equals("Rule detailed violation")) {
					filteredIssues.add(issue);
					totalCount++;

					if (issue.getMeasureDelta() == null) {
						// Whether an issue is new is judged by currentBuildResult, not by the
						// argument. With no stored result, no issue counts as new.
						if (currentBuildResult != null && !currentBuildResult.isFirstRun()) {
							newCount++;
						}
					} else {
						if (issue.getMeasureDelta().intValue() > 0) {
							worseCount++;
						}
					}
				}
			}
		}

		return filteredIssues;

	}

}
