/*
 * Offender column that shows getSize with the panel's grouped count format and sorts by its int
 * value, so 900 sorts before 1,000 even though the text "1,000" would sort first as a string.
 */
package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.navigatable.IOffender;

import javax.swing.JLabel;

public class SizeColumn extends OffenderColumn {

	final OffendersPanel panel;

	public SizeColumn(OffendersPanel panel) {
		super(panel, "Size");
		this.panel = panel;
		
		// setting the display
		setPreferredWidth(50);
		
	}

	@Override
	protected void renderLabel(JLabel label, IOffender offender) {
		label.setText(this.panel.countFormat.format(offender.getSize()));
	}

	/**
	 * The sort key -- the size
	 */
	@Override
	public Comparable extractKey(Object o) {
		if (o instanceof IOffender) {
			return ((IOffender) o).getSize().intValue();
		}
		return null;
	}
}
