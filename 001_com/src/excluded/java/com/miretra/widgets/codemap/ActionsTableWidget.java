/*
 * Coupling-table variant that lists restructuring actions from a BuildResult instead of build
 * issues. setData flattens the result's action list into rows through filterActions, which also
 * rolls the count fields forward. It then writes either a summary or the result's error into the
 * message label above the table.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.restructuring.api.Action;
import com.miretra.foundation.restructuring.api.ActionList;
import com.miretra.foundation.restructuring.api.ActionLists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;

public class ActionsTableWidget extends CouplingTableWidget {

	public ActionsTableWidget(JButton theRefreshButton,
			HashMap<String, Icon> iconHashMap, CodemapTableListener listener) {
		super(iconHashMap, listener);
		message.setText(" ");
		
	}

	@Override
	protected void addColumns() {
		tablemodel.addColumn(new ActionIdColumn(this));
		tablemodel.addColumn(new ActionColumn(this, "Action"));
		tablemodel.setSorting(true, 3);
	}
	public void setData(BuildResult result) {
		this.currentBuildResult = result;
	    ArrayList<Action> actions = filterActions(result);
		tablemodel.setRows( actions);
		updateStyledText(result, false);
		
	   	 this.revalidate();
	   	 this.repaint();
	}
	@Override
	protected void updateStyledText(BuildResult result, boolean isFirstRefresh) {

		if (result != null && result.getError() != null) {
			message.setText(result.getError());
		}
		else {
			// The delta is always shown, even on first load. Because lastTotalCount starts at 0,
			// four actions first show as 'Number of Actions: 4 (+4)', and a later drop to 3 shows
			// '(-1)'.
			String mtext = "Number of Actions: " + totalCount;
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
	protected ArrayList<Action> filterActions(BuildResult result) {
		newCount = 0;
		worseCount = 0;
		ArrayList<Action> lista = new ArrayList<Action>();
		lastTotalCount = totalCount;
		// If the result, its action lists or either inner list is null, totalCount is left
		// unchanged and now equals lastTotalCount, so the label repeats the old count with no
		// delta.
		if (result != null) {
			ActionLists actions = result.getActions();
			if (actions != null) {
				// get the actions list
				ActionList actionlist = actions.getList();
				if (actionlist != null) {
					List<Action> listacts = actionlist.getList();
					if (listacts != null) {
						for (Action action : listacts) {
							lista.add(action);
						}
						totalCount = listacts.size();
					}

				}
			}
		}
		return lista;
	}


	
	
}
