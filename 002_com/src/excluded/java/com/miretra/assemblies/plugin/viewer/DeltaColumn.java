/*
 * Offender column that shows the change in XS, current minus old, with the panel's count format,
 * and sorts by the same integer difference, e.g. XS 120 and old XS 100 give 20. Its sorter
 * direction is set to false, and OffendersPanel sorts on this column.
 */
package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.navigatable.IOffender;

import javax.swing.JLabel;

public class DeltaColumn extends OffenderColumn {

	final OffendersPanel panel;

	public DeltaColumn(OffendersPanel panel) {
		super(panel, "Delta");
		this.panel = panel;
		
		// setting the display
		setPreferredWidth(50);

		// setting the sorting order
		getSorter().setSortDirection(false);

	}

	@Override
	protected void renderLabel(JLabel label, IOffender offender) {
		label.setText(this.panel.countFormat.format((offender.getXS().intValue()- offender.getOldXS().intValue())));
	}

	/**
	 * The sort key -- the change in XS
	 */
	@Override
	public Comparable extractKey(Object o) {
		if (o instanceof IOffender) {
			IOffender offender = (IOffender) o;
			return (offender.getXS().intValue() - offender.getOldXS().intValue());
		}
		return null;
	}
}
