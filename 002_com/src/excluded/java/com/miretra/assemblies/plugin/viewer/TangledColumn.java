/*
 * Offender column that shows getTangle as a percentage with up to two decimals, e.g. 0.25 as
 * "25%", and sorts by the raw tangle value rather than by the formatted text.
 */
package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.navigatable.IOffender;

import javax.swing.JLabel;

public class TangledColumn extends OffenderColumn {

	final OffendersPanel panel;

	public TangledColumn(OffendersPanel panel) {
		super(panel, "Tangled");
		this.panel = panel;
		
		// setting the display
		setPreferredWidth(50);
		
	}

	@Override
	protected void renderLabel(JLabel label, IOffender offender) {
		label.setText(this.panel.percentFormat.format(Double.valueOf(offender.getTangle())));
	}

	/**
	 * The sort key -- the tangle
	 */
	@Override
	public Comparable extractKey(Object o) {
		if (o instanceof IOffender) {
			return ((IOffender) o).getTangle();
		}
		return null;
	}
}
