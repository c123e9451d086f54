package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.layering.runtime.api.IViolation;

import javax.swing.JLabel;

/**
 * <p>Violation table column showing the weight of a violation.</p>
 *
 * <p>The following line will render the weight into the {@link JLabel} passed in:
 * <code>
 * WeightColumn wc = new WeightColumn(violationsPanel);
 * wc.renderCell(label, violation);
 * </code>
 * </p>
 */
public class WeightColumn extends ViolationColumn {

	// the owning ViolationPanel
	final ViolationsPanel violationPanel;


	/**
	 * Passes the same panel to the superclass and keeps its own typed reference to it.
	 */
	public WeightColumn(ViolationsPanel violationPanel) {
		super(violationPanel, "Weight");

		this.violationPanel = violationPanel;

		// set the column width for the short numeric weight
		setWidth(50);
	}


	@Override
	protected void renderCell(JLabel c, IViolation violation) {

		// The weight is shown as a plain decimal with no grouping, for example 1234 rather than
		// 1,234.
		c.setText(violation.getWeight() + ""); // concatenation turns the int into a String
	}


	/**
	 * Sorts by the int weight, autoboxed to Integer, so the order is numeric and not textual.
	 */
	@Override
	public Comparable extractKey(Object o) {
		if (o instanceof IViolation) {
			IViolation v = (IViolation)o;
			return v.getWeight();
		}

		// Rows that are not violations sort by a null key; how a null key is ordered depends on
		// the table model.
		return null;

	}


}
