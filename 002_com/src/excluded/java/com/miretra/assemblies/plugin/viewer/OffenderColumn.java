/*
 * Base column over offender rows: the value is the offender itself, and the sort key and text are
 * its name. The OffenderCellRenderer installed here calls renderLabel, which the Tangled, Fat,
 * Size, XS and Delta subclasses override with their own text and sort keys. Those subclasses
 * shrink the 600-pixel default width to 50.
 */
package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.navigatable.IOffender;
import com.miretra.widgets.table.ColumnSpec;

import javax.swing.JLabel;

public class OffenderColumn extends ColumnSpec {

	final OffendersPanel panel;

	public OffenderColumn(OffendersPanel panel, String header) {
		super();
		this.panel = panel;
		setTitle(header);

		// setting the display
		setPreferredWidth(600);
		
		setCellRenderer(new OffenderCellRenderer(this));
	}

	/**
	 * The raw value -- the offender itself
	 */
	@Override
	public Object getValue(Object o) {

		if (o instanceof IOffender) {
			return o;
		}
		return null;
	}

	/**
	 * The formatted value
	 */
	@Override
	public String getText(Object o) {
		return o.toString();
	}

	/**
	 * The comparable key -- the offender name
	 */
	@Override
	public Comparable extractKey(Object o) {

		if (o instanceof IOffender) {
			return ((IOffender) o).getName();
		}
		return null;
	}

	protected void renderLabel(JLabel label, IOffender offender) {
		label.setText(offender.getName());
	}

}
