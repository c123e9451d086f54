package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.navigatable.IOffender;

import javax.swing.JLabel;

/**
 * <p>Offender table column showing the tangle of an offender as a percentage.</p>
 *
 * <p>The following line will render the tangle into the {@link JLabel} passed in:
 * <code>
 * TangledColumn tc = new TangledColumn(offendersPanel);
 * tc.renderValue(label, offender);
 * </code>
 * </p>
 */
public class TangledColumn extends OffenderColumn {

	// the owning OffendersPanel
	final OffendersPanel panel;


	/**
	 * Values are rendered as percentages by the panel's percentFormat.
	 */
	public TangledColumn(OffendersPanel panel) {
		super(panel, "Tangled");

		this.panel = panel;

		// set the column width for the short percentage
		setWidth(50);
	}


	@Override
	protected void renderValue(JLabel c, IOffender offender) {
			// The tangle is expected as a fraction; 0.5 shows as "50%".
			c.setText(panel.percentFormat.format(Double.valueOf(offender.getTangle())));

	}

	/**
	 * Gets the tangle of the offender.
	 *
	 * @param o the row object
	 * 
	 * @return the tangle, or null if o was not an offender
	 */
	@Override
	public Comparable extractKey(Object o) {
		if (o instanceof IOffender) {
			IOffender offender = (IOffender)o;
				// Sorts on the raw tangle value, not on the formatted text.
				return offender.getTangle();
		} 
			return null;
	}
}
