package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.navigatable.IOffender;

import javax.swing.JLabel;

/**
 * <p>Offender table column showing the fat of an offender.</p>
 *
 * <p>The following line will render the fat into the {@link JLabel} passed in:
 * <code>
 * FatColumn fc = new FatColumn(offendersPanel);
 * fc.renderValue(label, offender);
 * </code>
 * </p>
 */
public class FatColumn extends OffenderColumn {

	// the owning OffendersPanel
	final OffendersPanel panel;


	/**
	 * Keeps the renderer and numeric sort key from OffenderColumn.
	 */
	public FatColumn(OffendersPanel panel) {
		super(panel, "Fat");

		this.panel = panel;

		// set the column width for the short number
		setWidth(50);
	}


	@Override
	protected void renderValue(JLabel c, IOffender offender) {
			// Formatted with digit grouping by the panel's shared countFormat.
			c.setText(panel.countFormat.format(offender.getFat()));
	}

	/**
	 * Gets the fat of the offender.
	 *
	 * @param o the row object
	 * 
	 * @return the fat, or null if o was not an offender
	 */
	@Override
	public Comparable extractKey(Object o) {
		if (o instanceof IOffender) {
			IOffender offender = (IOffender)o;
				// Converted to int so the column sorts numerically.
				return offender.getFat().intValue();
		} 
			return null;
	}
}
