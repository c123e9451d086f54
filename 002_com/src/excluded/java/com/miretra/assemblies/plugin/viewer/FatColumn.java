/*
 * Offender column that shows getFat with the panel's grouped count format, e.g. 1234567 as
 * "1,234,567" in a comma locale, and sorts by its int value, so the order is numeric rather than
 * textual.
 */
package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.navigatable.IOffender;

import javax.swing.JLabel;

public class FatColumn extends OffenderColumn {

	final OffendersPanel panel;

	public FatColumn(OffendersPanel panel) {
		super(panel, "Fat");
		this.panel = panel;
		
		// setting the display
		setPreferredWidth(50);
		
	}

	@Override
	protected void renderLabel(JLabel label, IOffender offender) {
		label.setText(this.panel.countFormat.format(offender.getFat()));
	}

	/**
	 * The sort key -- the fat value
	 */
	@Override
	public Comparable extractKey(Object o) {
		if (o instanceof IOffender) {
			return ((IOffender) o).getFat().intValue();
		}
		return null;
	}
}
