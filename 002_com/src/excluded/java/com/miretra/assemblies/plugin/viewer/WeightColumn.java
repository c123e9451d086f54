package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.layering.runtime.api.IViolation;

import javax.swing.JLabel;

/**
 * Column showing the weight of a violation.
 */
public class WeightColumn extends ViolationColumn {

	final ViolationsPanel owner4;

	/**
	 * @param panel ViolationsPanel
	 */
	public WeightColumn(ViolationsPanel panel) {
		super(panel, "Weight");
		this.owner4 = panel;
		setPreferredWidth(50);
	}

	/**
	 * @param label JLabel
	 * @param v IViolation
	 */
	@Override
	protected void renderLabel(JLabel label, IViolation v) {
		// Appending "" turns the int weight into its text form.
		label.setText(v.getWeight() + "");
	}

	/**
	 * @param o Object
	 * @return Comparable
	 */
	@Override
	public Comparable extractKey(Object o) {

		// Numeric key, so weights sort by value rather than as text.
		return o instanceof IViolation ? new Integer(((IViolation) o).getWeight()) : null;

	}

}
