package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.layering.runtime.api.IViolation;
import com.miretra.widgets.table.ColumnSpec;

import javax.swing.JLabel;

/**
 * Table column rendering violations; by default shows the "from" or "to" side depending on its title.
 */
public class ViolationColumn extends ColumnSpec {

	final ViolationsPanel owner;

	/**
	 * @param panel ViolationsPanel
	 * @param title String
	 */
	public ViolationColumn(ViolationsPanel panel, String title) {

		this.owner = panel;

		setTitle(title);
		setPreferredWidth(600);

		setCellRenderer(new ViolationCellRenderer(this));

	}

	/**
	 * @param o Object
	 * @return Object
	 * @see com.miretra.widgets.table.ColumnSpec#getValue(java.lang.Object)
	 */
	@Override
	public Object getValue(Object o) {

		// Passes the whole violation through as the cell value, so the cell renderer can read
		// every field of it.
		return o instanceof IViolation ? o : null;

	}

	/**
	 * @param o Object
	 * @return String
	 * @see com.miretra.widgets.table.ColumnSpec#getText(java.lang.Object)
	 */
	@Override
	public String getText(Object o) {
		return o.toString();
	}

	/**
	 * @param o Object
	 * @return Comparable
	 * @see com.miretra.widgets.table.ColumnSpec#extractKey(java.lang.Object)
	 */
	@Override
	public Comparable extractKey(Object o) {

		if (o instanceof IViolation) {
			IViolation v = (IViolation) o;
			// Key order follows the column: from-first for the from header, to-first for the to
			// header. Any other title gives a null key.
			if (this.getTitle().equals(ViolationsPanel.fromHeader))
				return v.getFrom() + v.getTo() + v.getWeight();
			if (this.getTitle().equals(ViolationsPanel.toHeader))
				return v.getTo() + v.getFrom() + v.getWeight();
		}
		return null;

	}

	/**
	 * @param label JLabel
	 * @param v IViolation
	 */
	protected void renderLabel(JLabel label, IViolation v) {

		// Only the from and to headers set text here. Other titles keep whatever the base renderer
		// put in the label, unless a subclass overrides this method.
		if (this.getTitle().equals(ViolationsPanel.fromHeader))
			label.setText(v.getFrom());

		if (this.getTitle().equals(ViolationsPanel.toHeader))
			label.setText(v.getTo());

	}

}
