/*
 * Coupling-table variant listing oversized containment items from the fat issue types, optionally
 * narrowed to packages, classes or methods by a filter string. filterIssues selects and counts the
 * rows, and updateStyledText turns that count into a pluralised summary. Both use the refresh and
 * delta state inherited from CouplingTableWidget.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.foundation.codemap.data.BuildIssues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;

public class ContainmentTableWidget extends CouplingTableWidget{

	
	final String allFilter = "all";
	String filter = allFilter;
	
	public ContainmentTableWidget(HashMap<String, Icon> iconHashMap, CodemapTableListener listener) {
		super(iconHashMap, listener);
	}
	
	public ContainmentTableWidget(HashMap<String, Icon> iconHashMap, CodemapTableListener listener, String filter) {
		super(iconHashMap, listener);
		this.filter = filter;
	}

	@Override
	protected void addColumns() {
		tablemodel.addColumn(new FatContainerColumn(this));
		tablemodel.addColumn(new ContainmentIssueColumn(this, "Fat Item"));
		tablemodel.addColumn(new FatMeasureColumn(this));

		tablemodel.setSorting( true, 0);
	}

	@Override
	protected void updateStyledText(BuildIssues data, boolean isFirstRefresh) {

			String mtext = "Total: " + totalCount;
			// A count other than 1 adds 's', or 'es' when the filter already ends in s, so a count
			// of 3 with filter 'class' reads 'Total: 3 classes'.
			if (filter != allFilter) {
				mtext += " " + filter;
				if (totalCount != 1) {
					if (filter.endsWith("s")) {
						mtext += "es";
					}
					else {
						mtext += "s";
					}
				}
			}
			if (!isFirstRefresh) {
				if (totalCount > lastTotalCount) {
					mtext += " (+" + (totalCount - lastTotalCount) + ")";
				}
				else if (totalCount < lastTotalCount) {
					mtext += " (-" + (lastTotalCount - totalCount) + ")";
				}
			}
			if (filter == allFilter) {
				mtext += " of the codebase is in a Fat container";
			}
			message.setText(mtext);

	}
	@Override
	protected ArrayList<BuildIssue> filterIssues(BuildIssues data) {
		newCount = 0;
		worseCount = 0;
		lastTotalCount = totalCount;
		totalCount = 0;
		ArrayList<BuildIssue> lista = new ArrayList<BuildIssue>();
		if (data != null) {
			// With a non-default filter, matching fat issues are gathered into the issue list of a
			// new BuildIssues, and that list is installed on data, which replaces the issues held
			// by the caller's object. An unrecognised filter matches nothing. The package filter
			// accepts types 'jar', 'folder' or any type containing 'package'.
			if (filter != allFilter) {
				List<BuildIssue> listacts = data.getIssues(BuildIssues.FAT_ISSUE_TYPES);
				BuildIssues data2 = new BuildIssues();
				List<BuildIssue> fiteredArray = data2.getIssues();
				for (BuildIssue action : listacts) {
					if (filter == "package") {
						if (action.getType().equals("jar") || action.getType().contains("package") || action.getType().equals("folder")) {
							fiteredArray.add(action);
						}
					}
					else if (filter == "class") {
						if (action.getType().equals("class")) {
						fiteredArray.add(action);
						}
					}
					else if (filter == "method") {
						if (action.getType().equals("method")) {
							fiteredArray.add(action);
						}
					}
				}
				data.setIssues(fiteredArray);
			}	
			List<BuildIssue> listacts = data.getIssues(BuildIssues.FAT_ISSUE_TYPES);
			for (BuildIssue action : listacts) {
				lista.add(action);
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
		// Here the total is the number of rows, not the sum of measures that the base class uses.
		totalCount = lista.size();
		return lista;
	}


}
