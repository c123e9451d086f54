/*
 * Lays out a navigatable table of metric items: a name column, two Measure columns shown through a
 * threshold-aware renderer, and two integer size columns read from named metrics. Rows that are
 * GroupRow headers give null in every metric column. The table sorts on its last column at first.
 */
package com.miretra.widgets.navigator;

import com.miretra.foundation.navigatable.Measure;
import com.miretra.foundation.navigatable.MetricItem;
import com.miretra.widgets.table.GroupRow;

import java.awt.Color;
import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table model listing offenders together with their tangle, fat and size
 * metrics.
 */
public class MetricsTable extends NavigatableModel {

	/**
	 * Static, so SizeColumn cells of every table read whichever numberFormat the latest
	 * constructor made.
	 */
	static NumberFormat percentFormat, numberFormat;

	public MetricsTable(boolean b) {
		super(b);

		percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMinimumFractionDigits(2);
		percentFormat.setMaximumFractionDigits(2);

		numberFormat = NumberFormat.getInstance();

		addColumn(new NameColumn("Offenders"));
		addColumn(new MetricColumn("Tangled", percentFormat));
		addColumn(new MetricColumn("Fat", numberFormat));
		addColumn(new SizeColumn("Size", "Size"));
		addColumn(new SizeColumn("XS", "Value"));

		// Five columns were added, so this sorts on the last, XS.
		setSortColumn(getColumnCount() - 1);
	}

	public class SizeColumn extends IntegerColumn {

		private final String attributeName;

		public SizeColumn(String name, String attributeName) {

			super(name);
			super.setPreferredWidth(40);
			super.getOptions().setEnabled(false);

			this.attributeName = attributeName;
		}

		@Override
		public Object getValue(Object obj) {

			if (obj instanceof GroupRow)
				return null;

			// Title and metric key differ here: the XS column reads the Value metric.
			Number size = ((MetricItem)obj).getMetric(attributeName);

			return size != null ? numberFormat.format(size) : null;
		}

		@Override
		public String getLabel(Object obj) {

			if (obj instanceof GroupRow)
				return null;

			return ((MetricItem)obj).name;
		}

		@Override
		public Comparable getSortKey(Object obj) {

			if (obj instanceof GroupRow)
				return null;

			// The metric must be an Integer or null; any other Number type fails this cast.
			return (Integer)((MetricItem)obj).getMetric(attributeName);
		}
	}

	public class MetricColumn extends IntegerColumn {

		public MetricColumn(String name, NumberFormat fmt) {

			super(name);
			super.setPreferredWidth(55);
			super.setMaxWidth(60);
			super.setCellRenderer(new PercentCellRenderer(fmt));

			// The column title doubles as the key for both getMeasure and getMetric.
			metricKey = name;
			metricFormat = fmt;
		}

		private final NumberFormat metricFormat;
		private final String metricKey;

		@Override
		public Object getValue(Object obj) {

			if (obj instanceof GroupRow)
				return null;

			return ((MetricItem)obj).getMeasure(metricKey);
		}

		@Override
		public String getLabel(Object obj) {

			if (obj instanceof GroupRow)
				return null;

			return ((MetricItem)obj).name;
		}

		@Override
		public Comparable getSortKey(Object obj) {

			if (obj instanceof GroupRow)
				return null;

			// Sorting uses the raw metric, which must be a Double or null, while the cell shows
			// the Measure.
			return (Double)((MetricItem)obj).getMetric(metricKey);
		}
	}

	private class PercentCellRenderer extends DefaultTableCellRenderer {

		public PercentCellRenderer(NumberFormat fmt) {
			this.format = fmt;
		}

		private final NumberFormat format;

		@Override
		public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {

			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			setHorizontalAlignment(SwingConstants.RIGHT);
			// Text and icon that the superclass set from the raw value are cleared, so a null
			// value leaves an empty cell.
			setText(null);
			setIcon(null);

			if (value != null) {

				if (isSelected)
					setForeground(Color.WHITE);
				else
					setForeground(Color.BLACK);

				Measure m = (Measure)value;

				// With percentFormat, a value of 0.0125 shows as 1.25% in an English locale; with
				// a threshold of 0.05 the check below turns it light grey, which overrides the
				// white used on selected rows.
				setText(format.format(m.value));

				// values below the threshold are shown greyed out
				if (m.value < m.threshold)
					setForeground(Color.LIGHT_GRAY);
			}

			return this;
		}
	}
}
