package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.navigatable.IOffender;

import javax.swing.JLabel;

/**
 * <p>Offender table column showing the size of an offender.</p>
 *
 * <p>The following line will render the size into the {@link JLabel} passed in:
 * <code>
 * SizeColumn sc = new SizeColumn(offendersPanel);
 * sc.renderValue(label, offender);
 * </code>
 * </p>
 */
public class SizeColumn extends OffenderColumn {

	// the owning OffendersPanel
	final OffendersPanel panel;


	/**
	 * Uses the shared count format and inherits the colouring.
	 */
	public SizeColumn(OffendersPanel panel) {
		super(panel, "Size");

		this.panel = panel;

		// set the column width for the short number
		setWidth(50);
	}


	@Override
	protected void renderValue(JLabel c, IOffender offender) {
			// Formatted with digit grouping.
			c.setText(panel.countFormat.format(offender.getSize()));
	}

	/**
	 * Gets the size of the offender.
	 *
	 * @param o the row object
	 * 
	 * @return the size, or null if o was not an offender
	 */
	@Override
	public Comparable extractKey(Object o) {
		if (o instanceof IOffender) {
			IOffender offender = (IOffender)o;
				// Converted to int so the column sorts numerically.
				return offender.getSize().intValue();
		} 
			return null;
	}
}
