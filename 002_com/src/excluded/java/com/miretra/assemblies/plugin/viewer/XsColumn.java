/*
 * Offender column that shows getXS with the panel's grouped count format and sorts by its int
 * value; OffenderCellRenderer colours each row by comparing this same XS with the old XS.
 */
package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.navigatable.IOffender;

import javax.swing.JLabel;

public class XsColumn extends OffenderColumn {

	final OffendersPanel panel;

	public XsColumn(OffendersPanel panel) {
		super(panel, "XS");
		this.panel = panel;
		
		// setting the display
		setPreferredWidth(50);
		
	}

	@Override
	protected void renderLabel(JLabel label, IOffender offender) {
		label.setText(this.panel.countFormat.format(offender.getXS()));
	}

	/**
	 * The sort key -- the XS value
	 */
	@Override
	public Comparable extractKey(Object o) {
		if (o instanceof IOffender) {
			return ((IOffender) o).getXS().intValue();
		}
		return null;
	}
}
