package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.navigatable.IOffender;

import javax.swing.JLabel;

/**
 * <p>Offender table column showing the change of XS against the previous build.</p>
 *
 * <p>The following line will render the change into the {@link JLabel} passed in:
 * <code>
 * DeltaColumn dc = new DeltaColumn(offendersPanel);
 * dc.renderValue(label, offender);
 * </code>
 * </p>
 */
public class DeltaColumn extends OffenderColumn {

	// the owning OffendersPanel
	final OffendersPanel panel;


	/**
	 * Red and green text comes from the inherited OffenderCellRenderer.
	 */
	public DeltaColumn(OffendersPanel panel) {
		super(panel, "Delta");

		this.panel = panel;

		// set the column width for the short number
		setWidth(50);

		// Header sorting, the column option of the table, is off for this column only.
		setSortable(false);
	}


	@Override
	protected void renderValue(JLabel c, IOffender offender) {
			// XS minus old XS; for example, XS 120 and old XS 100 show as "20", and a drop shows a
			// negative number.
			c.setText(panel.countFormat.format(offender.getXS().intValue() - offender.getOldXS().intValue()));

	}

	/**
	 * Gets the change of XS of the offender.
	 *
	 * @param o the row object
	 * 
	 * @return the change of XS, or null if o was not an offender
	 */
	@Override
	public Comparable extractKey(Object o) {
		if (o instanceof IOffender) {
			IOffender offender = (IOffender)o;
				// The key is the signed difference, so shrinking offenders sort below unchanged
				// ones.
				return offender.getXS().intValue() - offender.getOldXS().intValue();
		}

		return null;
	}
}
