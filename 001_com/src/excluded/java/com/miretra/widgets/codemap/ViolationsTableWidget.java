/*
 * Coupling-table variant listing rule-violation breakout issues in four columns. filterIssues
 * counts one per issue rather than summing measures. The two updateStyledText overrides format
 * that count, one for issue data and one for a build result.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.foundation.codemap.data.BuildIssues;
import com.miretra.foundation.codemap.data.BuildResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;

/**
 * a table of rules violations
 * 
 */
public class ViolationsTableWidget extends CouplingTableWidget {

	
	
	public ViolationsTableWidget(HashMap<String, Icon> iconHashMap, CodemapTableListener listener) {
		super(iconHashMap, listener);
	}


	@Override
	protected void addColumns() {
		tablemodel.addColumn(new DiagramColumn(this));
		tablemodel.addColumn(new ViolationCountColumn(this));
		tablemodel.addColumn(new ViolationTypeColumn(this));
		tablemodel.addColumn(new ViolationDetailColumn(this));
		tablemodel.setSorting( true, 3);
	}


	
	@Override
	protected void updateStyledText(BuildIssues data, boolean isFirstRefresh) {

			// Example: 6 issues after a previous 4, on a later refresh, read ' Total: 6 (+2)
			// feedback dependencies'. On the first refresh or with null data, no delta appears.
			String mtext = " Total: " + totalCount;
			if (data != null && !isFirstRefresh) {
				if (totalCount > lastTotalCount) {
					mtext += " (+" + (totalCount - lastTotalCount) + ")";
				}
				else if (totalCount < lastTotalCount) {
					mtext += " (-" + (lastTotalCount - totalCount) + ")";
				}
			}
			mtext += " feedback dependencies";
			message.setText(mtext);
		

	}
	
	@Override
	protected void updateStyledText(BuildResult result, boolean isFirstRefresh) {

		// An error on the result replaces the summary; otherwise the delta is shown regardless of
		// the first-refresh flag.
		if (result != null && result.getError() != null) {
			message.setText(result.getError());
		}
		else {
			String mtext = "Number of Violations: " + totalCount;
			if (totalCount > lastTotalCount) {
				mtext += " (+" + (totalCount - lastTotalCount) + ")";
			}
			else if (totalCount < lastTotalCount) {
				mtext += " (-" + (lastTotalCount - totalCount) + ")";
			}
			message.setText(mtext);
		}

	}

	
	@Override
	protected ArrayList<BuildIssue> filterIssues(BuildIssues data) {
		newCount = 0;
		worseCount = 0;
		lastTotalCount = totalCount;
		// The prior total is saved before zeroing, so null data gives a total of 0 and an empty
		// list.
		totalCount = 0;
		ArrayList<BuildIssue> lista = new ArrayList<BuildIssue>();
		if (data != null) {
			List<BuildIssue> listacts = data.getIssues(BuildIssues.VIOLATION_BREAKOUT_ISSUE_TYPES);
			for (BuildIssue action : listacts) {
				lista.add(action);
				// The total is a row count, so issue measures do not affect it.
				totalCount ++;
				if (action.getMeasureDelta() == null) {
					if (!isFirstRefresh) {
						newCount++;
					}
				}
				else if (action.getMeasureDelta() == 0) {
					if (!isFirstRefresh) {
						newCount++;
					}
				}
				else if (action.getMeasureDelta() > 0) {
					worseCount++;
				}

			}

		}
		return lista;
	}

	
	
}
