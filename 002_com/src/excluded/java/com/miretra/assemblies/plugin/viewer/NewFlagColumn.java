package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.layering.runtime.api.IViolation;

import javax.swing.JLabel;

/**
 * Column flagging violations that are new.
 */
public class NewFlagColumn extends ViolationColumn {

	final ViolationsPanel owner3;

	/**
	 * @param panel ViolationsPanel
	 */
	public NewFlagColumn(ViolationsPanel panel) {
		super(panel, "Is new");
		this.owner3 = panel;
		setPreferredWidth(50);
		// Descending by default so new violations are listed first.
		getSorter().setAscending(false);
	}

	/**
	 * @param label JLabel
	 * @param v IViolation
	 */
	@Override
	protected void renderLabel(JLabel label, IViolation v) {

		if (v.isNew()) {
			label.setText("Yes");
		}
		else {
			label.setText("");
		}

	}

	/**
	 * @param o Object
	 * @return Comparable
	 */
	@Override
	public Comparable extractKey(Object o) {
		if (o instanceof IViolation) {
			IViolation v = (IViolation) o;
			// isNew() comes first in the string key, so "true..." rows sort after "false..." rows.
			// The descending default set in the constructor puts new violations at the top.
			return v.isNew() + v.getFrom() + v.getTo() + v.getWeight();
		}
		return null;
	}

}
