/*
 * Lists the items that violate an analysis in a sortable table, with a summary label giving the
 * count. showAnalysis updates the label, rebuilds the columns only when the model changes, and
 * loads the analysis's violators. showAnalysisDetail only swaps the rows for a slice's violators,
 * so it relies on showAnalysis having created tableModel first. The columns are, in order: an
 * optional XS change column, the item, one column per distinct excess component metric, size, and
 * the composite metric. The change column compares each item's current value with an old value and
 * shows the result as an icon.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.measure.CompositeMeasure;
import com.miretra.foundation.measure.ExcessMetric;
import com.miretra.foundation.measure.ThresholdMetric;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemValue;
import com.miretra.foundation.views.MetricSpec;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotFile;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.ElementRenderer;
import com.miretra.seaview.browser.common.columns.MetricColumn;
import com.miretra.seaview.metrics.analysis.AnalysisContext;
import com.miretra.seaview.metrics.analysis.MetricAnalysis;
import com.miretra.seaview.metrics.analysis.MetricSlice;
import com.miretra.widgets.LabelRenderer;
import com.miretra.widgets.icons.IconSource;
import com.miretra.widgets.table.HeaderRenderer;
import com.miretra.widgets.table.NumberRenderer;
import com.miretra.widgets.table.SortableTable;

import java.awt.Color;
import java.awt.Component;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Table of the items that have excess (XS) values.
 */
public class XsItemsWindowlet implements AnalysisWindowlet {

	private final ProjectBrowser context;

	private final JLabel summaryLabel;

	private final IconSource iconLoader;

	final SortableTable table;

	private final JScrollPane scrollPane;

	public XsItemsWindowlet(ProjectBrowser context, JLabel summaryLabel) {
		this.context = context;
		this.summaryLabel = summaryLabel;
		this.iconLoader = context.getApp().getIconSource();

		// The label reads just "Items with XS" until an analysis is shown.
		updateSummary(null, null);

		table = new SortableTable(true);
		scrollPane = table.getScrollPane();
		// Registering with the shared ToolTipManager lets the table's tooltips appear.
		ToolTipManager.sharedInstance().registerComponent(table);
	}

	public Component getComponent() {
		return scrollPane;
	}

	public void clear() {
		updateSummary(null, null);
		// tableModel stays null until the first showAnalysis, so an earlier clear only resets the
		// label.
		if (tableModel != null)
			tableModel.clearRows();
	}

	public void onAnalysisChanged(AnalysisContext analysisContext) {
		clear();
	}

	public void showAnalysis(MetricAnalysis analysis) {
		updateSummary(analysis, null);
		rebuildTable(analysis.getContext());
		tableModel.setRows(analysis.getViolators());
	}

	public void showAnalysisDetail(MetricAnalysis analysis,
			MetricSlice slice) {
		updateSummary(analysis, slice);
		// A null slice means the whole analysis.
		List items = (slice == null ? analysis.getViolators() : slice
				.getViolators());

		tableModel.setRows(items);
	}

	private com.miretra.seaview.browser.common.columns.ItemRowModel tableModel = null;

	private ThresholdMetric currentModel = null;

	private void rebuildTable(AnalysisContext context) {
		// The model is compared by identity. Showing another analysis on the same ThresholdMetric
		// keeps the existing columns and sort state.
		if (tableModel == null || currentModel != context.getModel()) {
			currentModel = context.getModel();
			tableModel = new com.miretra.seaview.browser.common.columns.ItemRowModel();

			// add the special column for 'XS Changed'
			if (this.context.getContext().getCapabilities()
					.canPersistOffenders()
					&& context.getModel() != null) {
				// This cast assumes the model's metric is a CompositeMeasure.
				CompositeMeasure c = (CompositeMeasure) context.getModel()
						.getMetric();
				tableModel.addColumn(new XsChangeColumn(c));
			}

			tableModel.addColumn(new com.miretra.seaview.browser.common.columns.ItemColumn(
					new ElementRenderer(this.context, true, true)));
			if (context.getModel() != null) {

				// add a column for each of the excess components
				CompositeMeasure cm = (CompositeMeasure) context.getModel()
						.getMetric();
				// Components that share a MetricSpec get a single column, taken from the first of
				// them. For example, if components 0 and 2 use the same spec, only component 0
				// gets a column.
				Set alreadyDone = new HashSet();
				for (int i = 0; i < cm.getComponentCount(); i++) {
					MetricSpec m = cm.getComponent(i).getMetric();
					if (!alreadyDone.contains(m)) {
						alreadyDone.add(m);
						tableModel.addColumn(new XsValueColumn(
								cm.getComponent(i)));
					}
				}

				// now add size column
				tableModel
						.addColumn(new com.miretra.seaview.browser.common.columns.SizeColumn());

				// and a column for the composite metric itself
				tableModel.addColumn(new MetricColumn(cm, 1));

				// The composite metric column is last and sorts descending, so the largest values
				// come first.
				tableModel.setSortDescending(true);
				tableModel.setSortColumn(tableModel.getColumnCount() - 1);
			} else {
				tableModel
						.addColumn(new com.miretra.seaview.browser.common.columns.SizeColumn());

				tableModel.setSortDescending(true);
				// Without a model the columns are item (0) and size (1), so the table sorts by
				// size, largest first.
				tableModel.setSortColumn(1);
			}
			table.setModel(tableModel);
		}
	}

	private void updateSummary(MetricAnalysis analysis,
			MetricSlice slice) {
		// For example, a slice whose toString is "Critical", with 3 violators out of 40 checks,
		// gives "Items with XS critical: 3 of 40". With no slice and 12 violators, it gives "Items
		// with XS: 12". Counts use the default locale's NumberFormat.
		StringBuffer labelText = new StringBuffer("Items with XS");
		if (analysis != null) {
			if (slice != null) {
				labelText.append(" ");
				labelText.append(slice.toString().toLowerCase());
				labelText.append(": ");
				labelText.append(NumberFormat.getInstance().format(
						slice.getViolatorCount()));
				labelText.append(" of ");
				labelText.append(NumberFormat.getInstance().format(
						slice.getCheckCount()));
			} else {
				labelText.append(": ");
				labelText.append(NumberFormat.getInstance().format(
						analysis.getViolators().size()));
			}
		}
		summaryLabel.setText(labelText.toString());
	}

	/**
	 * Column showing the value of one excess component.
	 */
	private class XsValueColumn extends MetricColumn {

		/**
		 * The excess component whose own attribute decides whether a cell is greyed out.
		 */
		final ExcessMetric metric2;

		XsValueColumn(ExcessMetric metric2) {
			super(metric2.getMetric(), 1);
			this.metric2 = metric2;

			// A NumberFormat stored under "number-format" replaces the inherited format.
			NumberFormat nf = (NumberFormat) metric2.lookup("number-format");
			if (nf != null)
				format = nf;
			setRenderer(new XsValueRenderer());

		}

		/**
		 * The cell value is the whole Item, so the renderer can read both the underlying metric
		 * and its excess.
		 */
		@Override
		public Object extractValue(Item item) {
			// the value is the whole item
			return item;
		}

		/**
		 * Items sort by the underlying metric value that MetricColumn would extract; any other
		 * value goes through getCellValue.
		 */
		@Override
		public Comparable getSortValue(Object arg) {
			// we get the whole item
			if (arg instanceof Item)
				return super.getSortValue(super.extractValue((Item) arg));
			else
				return super.getSortValue(super.getCellValue(arg));
		}

		/**
		 * Renders values for a column in a {@link SortableTable}. Greys them
		 * out if the associated excess value is <= 0.
		 */
		private class XsValueRenderer extends DefaultTableCellRenderer
				implements LabelRenderer {
			
			public void render(JLabel displayComponent, Object value, boolean color) { }

			/**
			 * Formats the item's main metric value for the underlying spec. It returns null for
			 * non-items or when the attribute is missing.
			 */
			public String format2(Object obj) {
				if (obj instanceof Item) {
					ItemValue iv = ((Item) obj).getAttribute(metric2.getMetric());
					if (iv != null) {
						return format.format(iv.getMetric());
					}
				}
				return null;
			}

			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean selected, boolean hasFocus, int row,
					int col) {

				// excess value could be <=0. If so, grey it out.
				boolean active = true;

				if (value instanceof Item) {
					Item item = (Item) value;
					ItemValue iv = item.getAttribute(metric2.getMetric());
					// The cell shows the underlying metric's value at metricIndex, or null when
					// the item has no such attribute.
					value = (iv == null ? null : (iv
							.getMetricAt(metricIndex)));

					// now do the excess check
					ItemValue iv2 = item.getAttribute(metric2);
					// The excess value is read from the attribute keyed by the ExcessMetric
					// itself. A value such as 0 or -2.5 marks the cell inactive; a missing
					// attribute leaves it active.
					if (iv2 != null && iv2.getMetric().doubleValue() <= 0)
						active = false;
				}

				// The superclass call sets the text through setValue and the default colours. The
				// foreground is set afterwards, so grey overrides the white used for selected
				// rows.
				super.getTableCellRendererComponent(table, value, selected,
						hasFocus, row, col);

				// now grey out if inactive
				if (active == false)
					setForeground(Color.LIGHT_GRAY);
				else if (selected)
					setForeground(Color.WHITE);
				else
					setForeground(table.getForeground());

				return this;
			}

			@Override
			public void setValue(Object value) {
				// If formatting throws, for example on a non-numeric value, the raw value is shown
				// instead. Right alignment is set only after formatting succeeds.
				if (value != null) {
					try {
						super.setValue(format.format(value));
						super.setHorizontalAlignment(RIGHT);
					} catch (Exception e) {
						super.setValue(value);
					}
				} else
					super.setValue(value);
			}
		}
	}

	/**
	 * A column for XS change status. Value is just the item, but display value
	 * returned depends on xs change status, and sort value is change in xs.
	 */
	private class XsChangeColumn extends MetricColumn {

		public XsChangeColumn(MetricSpec metric) {
			super(metric, 9);
			setRenderer(new XsChangeIconRenderer(format));
			setPreferredWidth(40);
		}

		@Override
		protected void configureColumn(TableColumn column) {
			super.configureColumn(column);
			column.setHeaderRenderer(new XsChangeHeaderRenderer());
		}

		@Override
		public String getHeaderToolTip() {

			// When no snapshot is being compared, the tooltip tells the user how to choose one.
			if (context.getComparedSnapshot() == null)
				return "Click Model/What\u2019s new?... to see how XS changed";
			return "How XS changed";
		}

		/**
		 * Returning null when nothing is compared leaves the cell blank, and its sort value comes
		 * from MetricColumn.
		 */
		@Override
		public Object extractValue(Item item) {
			/*
			 * This column works on the principle that the value is the item.
			 */

			// no value if there is no compared snapshot
			if (context.getComparedSnapshot() != null)
				return item;
			else
				return null;
		}

		@Override
		public String describe(Object o) {
			/*
			 * All this should agree with the icon renderer.
			 */
			if (o instanceof Item
					&& context.getComparedSnapshot() != null) {
				Item item = (Item) o;
				// This compares the value at index 1 (current) with the value at index 8 (old),
				// counting a missing old value as 0. The branch order must match
				// XsChangeIconRenderer.
				ItemValue iv = item.getAttribute(metric);
				if (iv != null) {
					Number current = iv.getMetricAt(1);
					Number old = iv.getMetricAt(8);
					if (current != null) {
						int c = current.intValue();
						int o2 = (old == null ? 0 : old.intValue());
						int net = c - o2;

						// Examples: c=5 and o=0 gives introduced, or "can't compare" when the
						// compared snapshot has no stored offenders. c=0 and o=3 gives cleared,
						// c=7 and o=4 gives increased, c=2 and o=4 gives reduced, and equal values
						// give unchanged.
						if ((o2 == 0 && c > 0)) {
							if (!hasStoredOffenders())
								return "Snapshot published with old version - XS values were not stored - can\u2019t compare";
							return "XS introduced";
						}

						else if (c == 0 && o2 > 0)
							return "XS cleared";

						else if (c > o2)
							return "XS increased";

						else if (c < o2)
							return "XS reduced";

						else if (c == o2)
							return "XS unchanged";

						if (net != c)
							return c + "-" + o2 + "=" + net;
					}
				}
			}
			return null;
		}

		@Override
		public Comparable getSortValue(Object nullOrItem) {
			/*
			 * This works in opposite way to extractValue. Argument is either an
			 * item, or null.
			 */

			if (nullOrItem instanceof Item) {
				Item item = (Item) nullOrItem;
				ItemValue iv = item.getAttribute(metric);
				if (iv != null) {
					Number current = iv.getMetricAt(1);
					Number old = iv.getMetricAt(8);
					if (current != null) {
						int c = current.intValue();
						// When comparing and an old value exists, the sort value is the net
						// change, so c=7 and old=4 sorts as 3. Otherwise the current value is
						// used, so c=7 sorts as 7.
						if (old != null && context.getComparedSnapshot() != null) {
							int net = c - old.intValue();
							return new Integer(net);
						}
						return new Integer(c);
					}
				}
			}
			// Non-items, including the null that extractValue returns when nothing is compared,
			// fall back to MetricColumn's sort value.
			return super.getSortValue(nullOrItem);

		}

		private class XsChangeIconRenderer extends NumberRenderer {

			public XsChangeIconRenderer(NumberFormat format) {
				super(format);
			}

			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object valueApp, boolean isSelected, boolean hasFocus,
					int row, int column2) {

				super.getTableCellRendererComponent(table, valueApp,
						isSelected, hasFocus, row, column2);
				// The renderer is reused for every cell, so the text and icon are reset after the
				// superclass call and only the chosen icon remains.
				setHorizontalAlignment(CENTER);
				setText("");
				setIcon(null);

				if (valueApp instanceof Item
						&& context.getComparedSnapshot() != null) {
					Item item = (Item) valueApp;
					ItemValue iv = item.getAttribute(XsChangeColumn.this.metric);
					if (iv != null) {
						Number current = iv.getMetricAt(1);
						Number old = iv.getMetricAt(8);
						if (current != null) {
							int c = current.intValue();
							int o = (old == null ? 0 : old.intValue());
							int net = c - o;

							// An item new since the compared snapshot gets the "new" icon only if
							// that snapshot stored offenders; otherwise the cell shows "-".
							if ((o == 0 && c > 0) ) {
								if (hasStoredOffenders())
									setIcon(iconLoader.getImage("XSnew.gif")
											.getIcon());
								else
									setText("-");
							} else if (c == 0 && o > 0)
								setIcon(iconLoader.getImage("XScleared.gif")
										.getIcon());
							else if (c > o)
								setIcon(iconLoader.getImage("XSworse.gif")
										.getIcon());
							else if (c < o)
								setIcon(iconLoader.getImage("XSbetter.gif")
										.getIcon());
							else if (c == o)
								setIcon(iconLoader.getImage(
										"XSunchanged.gif").getIcon());
						}
					}
				}
				return this;
			}

		}

		private class XsChangeHeaderRenderer extends HeaderRenderer {

			XsChangeHeaderRenderer() {
				// The header renderer is tied to the outer table's header.
				super(table.getTableHeader());
			}

			@Override
			protected void configureLabel(JLabel label, Object value2, int column2) {
				/*
				 * Icon the first column.
				 */
				if (column2 == 0) {
					label.setHorizontalAlignment(SwingConstants.CENTER);
					label.setIcon(iconLoader.getImage("XSchange.gif")
							.getIcon());
					label.setIconTextGap(0);
				}

				else
					label.setIcon(null);
			}

		}

		/**
		 * Tests whether the compared snapshot holds "xs-offenders.hsx" by opening and closing it.
		 * A missing snapshot, a missing file, or any other exception gives false.
		 */
		private boolean hasStoredOffenders() {
			Snapshot ss = context.getComparedSnapshot();
			if (ss != null) {
				SnapshotFile sf = ss.getComponent("xs-offenders.hsx");
				try {
					InputStream in = sf.openInputStream();
					try {
						in.close();
					} catch (Exception ignored) {
					}
					return true;
				} catch (FileNotFoundException e) {
					return false;
				} catch (Exception e) {
					return false;
				}
			}
			return false;
		}
	}

}
