package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.navigatable.IOffender;
import com.miretra.widgets.table.ColumnSpec;

import javax.swing.JLabel;

/**
 * <p>Table column showing the name of an offender; base class of the other offender columns.</p>
 *
 * <p>The following line will render the name into the {@link JLabel} passed in:
 * <code>
 * OffenderColumn oc = new OffenderColumn(offendersPanel, name);
 * oc.renderValue(label, offender);
 * </code>
 * </p>
 */
public class OffenderColumn extends ColumnSpec {

	// the owning OffendersPanel
	final OffendersPanel panel;


	/**
	 * Base of all offender metric columns; each subclass sets a narrower width after this
	 * constructor runs.
	 */
	public OffenderColumn(OffendersPanel panel, String name) {
		super();

		this.panel = panel;

		setTitle(name);

		// Wide column for the names; metric subclasses reset it to 50.
		setWidth(600); // wide column for the offender names

		// renderer colours offenders by the change of their XS
		setCellRenderer(new OffenderCellRenderer(this));

	}

	/**
	 * The whole offender object is the cell value, so the renderer can compare XS values for any
	 * column.
	 */
	@Override
	public Object getValue(Object arg0) {
		if (arg0 instanceof IOffender) {
			return arg0;
		}

		return null;
	}

	@Override
	public String getText(Object o) {
		// Throws a NullPointerException when o is null.
		return o.toString();
	}

	@Override
	public Comparable extractKey(Object o) {
		IOffender offender;
		if (o instanceof IOffender) {
			offender = (IOffender)o;
			// Sorts by name, as text rather than by any metric.
			return offender.getName();
		}
		return null;
	}

	/**
	 * Override this to set the display value of the column.
	 * @param c the label to render to
	 * @param Offender the data element to read
	 */
	protected void renderValue(JLabel c, IOffender Offender) {
		// Subclasses override this to show a metric instead of the name.
		c.setText(Offender.getName());
	}

}
