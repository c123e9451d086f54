package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.restructuring.api.IAction;
import com.miretra.widgets.table.ColumnSpec;

import javax.swing.JLabel;

/**
 * <p>Table column showing the id of a build action; base class of the other action columns.</p>
 *
 * <p>The following line will render the id into the {@link JLabel} passed in:
 * <code>
 * ActionColumn ac = new ActionColumn(actionsPanel, name);
 * ac.renderValue(label, action);
 * </code>
 * </p>
 */
public class ActionColumn extends ColumnSpec {

	// the owning ActionsPanel
	final ActionsPanel panel;
	/**
	 * Also used as the base of DescriptionColumn, which widens the column after this constructor
	 * runs.
	 */
	public ActionColumn(ActionsPanel panel, String name) {
		super();

		this.panel = panel;

		setTitle(name);

		// Narrow width for the short numeric id; subclasses may reset it.
		setWidth(30); // set the column width

		// renderer greys out actions that were not last applied
		setCellRenderer(new ActionCellRenderer(this));

	}

	/**
	 * The whole action object is the cell value, so the renderer can read any of its properties.
	 */
	@Override
	public Object getValue(Object arg0) {
		if (arg0 instanceof IAction) {
			return arg0;
		}

		return null;
	}

	@Override
	public String getText(Object o) {
		// Throws a NullPointerException when o is null.
		return o.toString();
	}

	@Override
	public Comparable extractKey(Object o) {
		IAction a;
		if (o instanceof IAction) {
			a = (IAction)o;
			// Sorting is by id for this column and for subclasses that do not override extractKey,
			// including DescriptionColumn.
			return a.getID();
		}
		return null;
	}

	/**
	 * Override this to set the display value of the column.
	 * @param c the label to render to
	 * @param a the data element to read
	 */
	protected void renderValue(JLabel c, IAction a) {
		// Concatenating with an empty string turns the id into text.
		c.setText(a.getID()+ "");
	}

}
