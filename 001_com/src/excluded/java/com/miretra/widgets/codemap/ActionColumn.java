/*
 * Model column that shows each Action's description, sorts rows by that description and returns
 * the Action object itself as its value, which is what ActionCellRenderer checks for before
 * calling back into renderLabel. Actions whose canApply is set are drawn in light gray.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.restructuring.api.Action;
import com.miretra.widgets.table.ModelColumn;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * This renders the column that holds the description of each action.
 * Actions that cannot be applied are shown in light gray.
 * 
 */
@SuppressWarnings("serial")
public class ActionColumn extends ModelColumn {

	final ActionsTableWidget widget;
	public ActionColumn(ActionsTableWidget widget, String name) {

		this.widget = widget;
		setTitle(name);
		setWidth(800);
		setRenderer(new ActionCellRenderer(this));
		setDescription("");
		getOptions().setEnabled(false);
	}

	/**
	 * A string representation of this column's data in this row
	 */
	@Override
	public String getText(Object item) {
		if (item != null && item instanceof Action) {
			Action action = (Action) item;
			return action.getDescription();
		}
		return "";
	}

	
	/**
	 * Any non-null getCanApply result greys the text, whatever its value, and ignores selection;
	 * only null keeps the table's normal or selection foreground.
	 */
	protected void renderLabel(JTable table, JLabel theLabel, Action action, boolean selected) {
		StringBuffer sb = new StringBuffer();

		sb.append(action.getDescription());

		theLabel.setHorizontalAlignment(SwingConstants.LEFT);

		theLabel.setText(sb.toString());
		if (action.getCanApply() == null) {
			theLabel.setForeground(selected ? table.getSelectionForeground() : table.getForeground());
		}
		else {
			theLabel.setForeground(Color.LIGHT_GRAY);
		}

	}


	@Override
	public Comparable getSortValue(Object item) {
		if (item instanceof Action) {
			Action action = (Action) item;
			return action.getDescription();
		}	
		return null;
	}

	@Override
	public Object getValue(Object item) {
		// Returning the Action rather than its description is what lets the renderer's instanceof
		// check succeed.
		if (item instanceof Action) {
			Action action = (Action) item;
			return action;
		}	
		return null;
	}

}
