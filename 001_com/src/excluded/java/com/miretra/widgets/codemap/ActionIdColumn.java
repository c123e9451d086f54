package com.miretra.widgets.codemap;

import com.miretra.foundation.restructuring.api.Action;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * ActionIdColumn is the id column of the actions table.
 *  
 */
public class ActionIdColumn extends ActionColumn {

    /**
     * Associated table widget.
     */
    final ActionsTableWidget actionsWidget;

    /**
     * Simple constructor.
     *  
     */
    public ActionIdColumn(ActionsTableWidget actionsWidget) {
        super(actionsWidget, " # ");
        this.actionsWidget = actionsWidget;

        setPreferredWidth(10);
        setToolTip("");

        // Options are disabled for this column.
        getOptions().setEnabled(false);
    }

    /**
     * Renders text of the label based on action.
     * 
     * @param table
     *            action table
     * @param label
     *            label to render in
     * @param action
     *            action
     * @param selected
     *            whether row is selected
     */
    @Override
    protected void renderLabel(JTable table, JLabel label, Action action,
            boolean selected) {
        StringBuffer buf = new StringBuffer();
        // The id is shown as text; a null id becomes the string "null" rather than an empty cell.
        buf.append(action.getId());
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setText(buf.toString());

        // actions that cannot be applied are greyed out
        if (action.getCanApply() == null)
            label.setForeground(selected ? table.getSelectionForeground()
                    : table.getForeground());
        else
            label.setForeground(Color.LIGHT_GRAY);
    }

	/**
	 * Provides key for sorting - just description.
	 * 
	 * @param o
	 *            to get key for sorting
	 * @return key for sorting
	 */
	@Override
	public Comparable sortKey(Object o) {
		// Sorting uses the description, not the id shown in the cell, so rows may not appear in id
		// order after a sort.
		if (o instanceof Action)
			return ((Action) o).getDescription();
		return null;
	}
}
