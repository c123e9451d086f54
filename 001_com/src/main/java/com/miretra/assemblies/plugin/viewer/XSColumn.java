package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.navigatable.IOffender;

import javax.swing.JLabel;

/**
 * <p>Offender table column showing the XS of an offender.</p>
 *
 * <p>The following line will render the XS into the {@link JLabel} passed in:
 * <code>
 * XSColumn xsc = new XSColumn(offendersPanel);
 * xsc.renderValue(label, offender);
 * </code>
 * </p>
 */
public class XSColumn extends OffenderColumn {

	// the owning OffendersPanel
	final OffendersPanel panel;


	/**
	 * Uses the shared count format and inherits the colouring.
	 */
	public XSColumn(OffendersPanel panel) {
		super(panel, "XS");

		this.panel = panel;

		// set the column width for the short number
		setWidth(50);
	}


	@Override
	protected void renderValue(JLabel c, IOffender offender) {
			// Formatted with digit grouping, for example "12,345".
			c.setText(panel.countFormat.format(offender.getXS()));

	}

	/**
	 * Gets the XS of the offender.
	 *
	 * @param o the row object
	 * 
	 * @return the XS, or null if o was not an offender
	 */
	@Override
	public Comparable extractKey(Object o) {
		if (o instanceof IOffender) {
			IOffender offender = (IOffender)o;
				// Converted to int so the column sorts numerically.
				return offender.getXS().intValue();
		} 
			return null;
	}
}
