/*
 * Shows, in a sortable table, the items of a metrics summary, with a summary line above it giving
 * their count. showAnalysis builds the column model for the summary's binding and fills the rows.
 * showSelection narrows the rows to one slice's violators, or restores every item when no slice is
 * given. The model is rebuilt only when the bound ThresholdMetric changes, so repeated analyses
 * keep the columns and sort. When a compared snapshot exists, an optional first column shows with
 * an icon how each item's XS changed.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.MetricSpec;
import com.miretra.foundation.filter.ValuedNode;
import com.miretra.foundation.d.metrics.CompositeMetric;
import com.miretra.foundation.d.metrics.ExcessMetric;
import com.miretra.foundation.d.metrics.ThresholdMetric;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotEntry;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.ElementLabelRenderer;
import com.miretra.seaview.browser.common.columns.ItemColumn;
import com.miretra.seaview.browser.common.columns.ItemSelectionModel;
import com.miretra.seaview.browser.common.columns.MetricValueColumn;
import com.miretra.seaview.browser.common.columns.SizeColumn;
import com.miretra.seaview.metrics.analysis.MetricSlice;
import com.miretra.seaview.metrics.analysis.MetricsSummary;
import com.miretra.seaview.metrics.analysis.XSBinding;
import com.miretra.widgets.CellDecorator;
import com.miretra.widgets.icon.IconFactory;
import com.miretra.widgets.table2.DecoratingHeaderRenderer;
import com.miretra.widgets.table2.NumberCellRenderer;
import com.miretra.widgets.table2.SelectableList;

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
 * Table view listing the items with XS of an analysis.
 */
public class XsAnalysisPanel implements AnalysisView {

	private final ProjectBrowser browser;

	private final JLabel summaryLabel;

	private final IconFactory imageLoader;

	final SelectableList table;

	private final JScrollPane scrollPane;

	/**
	 * Stays null until the first showAnalysis, so showSelection needs showAnalysis to have run
	 * first.
	 */
	private ItemSelectionModel model = null;

	/**
	 * Compared by reference to decide whether the column model must be rebuilt.
	 */
	private ThresholdMetric lastSource = null;

	public XsAnalysisPanel(ProjectBrowser browser, JLabel summaryLabel) {

		this.browser = browser;
		this.summaryLabel = summaryLabel;
		this.imageLoader = browser.getFrame().getIconFactory();

		// Sets the bare "Items with XS" title before any analysis exists.
		updateSummary(null, null);

		table = new SelectableList(true);
		scrollPane = table.createScrollPane();

		// Registration lets the column tooltips appear.
		ToolTipManager.sharedInstance().registerComponent(table);

	}

	public Component getComponent() {
		return scrollPane;
	}

	/**
	 * from interface AnalysisView
	 */
	public void clear2() {
		updateSummary(null, null);
		// The model is null before the first showAnalysis, so only the label is reset then.
		if (model != null)
			model.clearRows();
	}

	/**
	 * from interface AnalysisView
	 */
	public void onChange(XSBinding m) {
		clear2();
	}

	/**
	 * from interface AnalysisView
	 */
	public void showAnalysis(MetricsSummary analysis) {

		updateSummary(analysis, null);

		// The model must exist before setRows, so the rebuild comes first.
		rebuildModel(analysis.getConfig());

		model.setRows(analysis.getNavigatables());

	}

	/**
	 * from interface AnalysisView
	 */
	public void showSelection(MetricsSummary analysis, MetricSlice selected) {

		updateSummary(analysis, selected);

		// A null slice means the whole summary, so every navigatable item is listed again.
		List items = selected == null ? analysis.getNavigatables()
				: selected.getViolators();

		model.setRows(items);

	}

	private void rebuildModel(XSBinding m) {
		// Rebuilds when there is no model yet or the metric object differs. A different but equal
		// metric also triggers a rebuild.
		if (model == null || (lastSource != m.getMetrics())) {

			lastSource = m.getMetrics();

			model = new ItemSelectionModel();

			// The change column is added only when the settings allow persisting offenders and a
			// metric is bound. When added, it is always column 0.
			if (browser.getContext().getSettings().canPersistOffenders()
					&& (m.getMetrics() != null)) {

				CompositeMetric metric = (CompositeMetric) m.getMetrics()
						.getMetric();
				
				model.addColumn(new XsChangeColumn(metric));
			}

			model.addColumn(new ItemColumn(new ElementLabelRenderer(browser,
					true, true)));

			if (m.getMetrics() != null) {

				// add a column for each specified metric in the analysis
				CompositeMetric metric = (CompositeMetric) m.getMetrics()
						.getMetric();

				// Columns are deduplicated by MetricSpec. If two excess metrics share one
				// underlying metric, only the first gets a column.
				Set metricTypes = new HashSet();

				for (int i = 0; i < metric.getMetricCount(); i++) {

					MetricSpec metricType = metric.getMetric(i).getMetric();

					if (!metricTypes.contains(metricType)) {

						metricTypes.add(metricType);
						model.addColumn(new ItemValueColumn(metric
								.getMetric(i)));

					}
				}

				// add a column for total and size
				model.addColumn(new SizeColumn());

				model.addColumn(new MetricValueColumn(metric, 1));

				model.setSortable(true);
				// The last column is the total MetricValueColumn, so rows start sorted by total.
				model.sortByColumn(model.getColumnCount() - 1);

			} else {

				model.addColumn(new SizeColumn());

				model.setSortable(true);
				// With no metric, the columns are only item (0) and size (1), so this sorts by
				// size.
				model.sortByColumn(1);

			}

			table.setModel(model);

		}
	}

	/**
	 * Builds the title from the optional summary and slice, using locale number formatting. A
	 * slice gives e.g. "Items with XS <slice lowercased>: 3 of 10". A summary alone gives e.g.
	 * "Items with XS: 1,234" in an English locale. With a null summary the title is "Items with
	 * XS".
	 */
	private void updateSummary(MetricsSummary analysis, MetricSlice selected) {

		StringBuffer title = new StringBuffer("Items with XS");

		if (analysis != null) {
			if (selected != null) {
				title.append(" ");
				title.append(selected.toString().toLowerCase());
				title.append(": ");
				title
						.append(NumberFormat.getInstance().format(
								selected.getViolatorCount()));
				title.append(" of ");
				title.append(NumberFormat.getInstance().format(
						selected.getConsidered()));

			} else {
				title.append(": ");
				title.append(NumberFormat.getInstance().format(
						analysis.getNavigatables().size()));
			}
		}

		summaryLabel.setText(title.toString());
	}

	/**
	 * Column for one excess metric. It displays the underlying metric's value and greys it out
	 * when the excess is not positive.
	 */
	private class ItemValueColumn extends MetricValueColumn {

		final ExcessMetric item;

		ItemValueColumn(ExcessMetric item) {

			super(item.getMetric(), 1);

			this.item = item;

			// A number format supplied by the metric replaces the inherited format. A null result
			// keeps the inherited one.
			NumberFormat numberFormat = (NumberFormat) item.convert(
					"number-format");

			if (numberFormat != null)
				this.format = numberFormat;

			setRenderer(new ItemValueRenderer());

		}

		@Override
		public Object extractValue(HierarchyNode element) {
			// The cell receives the node itself, so the renderer can read both the metric and the
			// excess annotations.
			return element;
		}

		@Override
		public Comparable getSortKey(Object value) {
			// Nodes are sorted by the superclass's extracted metric value, not by the node.
			if (value instanceof HierarchyNode)
				return super
						.getSortKey(super.extractValue((HierarchyNode) value));
			else
				return super.getSortKey(super.getValue(value));
		}

		private class ItemValueRenderer extends DefaultTableCellRenderer
				implements CellDecorator {

			public void formatLabel(JLabel label, Object valueObj, boolean selected) {
			}

			/**
			 * Shows the formatted default value of the underlying metric, or null when the node
			 * has no such annotation or is not a node.
			 */
			public String toDisplayString(Object value) {

				if ((value instanceof HierarchyNode)) {

					ValuedNode vn = ((HierarchyNode) value).getAnnotation(
							item.getMetric());

					if (vn != null)
						return format.format(vn.getDefaultValue());

				}

				return null;

			}

			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object valueObj, boolean isSelected, boolean hasFocus,
					int row, int column) {

				// Stays true when there is no excess annotation. For example, an excess of 0 greys
				// the cell, while 2.5 leaves it normal.
				boolean applicable = true;

				Object value = valueObj;

				if (value instanceof HierarchyNode) {

					HierarchyNode node = (HierarchyNode) value;

					ValuedNode vn = node.getAnnotation(item.getMetric());

					value = vn == null ? null : vn.getValue(kind);

					// specially for excess metrics values
					vn = node.getAnnotation(item);

					if (vn != null) {

						// no excess greys out the value
						applicable = !(vn.getDefaultValue().doubleValue() <= 0);

					}

				}

				super.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, column);

				// The foreground is set on every call because one renderer instance paints all
				// cells and would otherwise keep the last colour.
				if (!applicable) {
					setForeground(Color.LIGHT_GRAY);
				} else if (isSelected) {
					this.setForeground(Color.WHITE);
				} else {
					this.setForeground(table.getForeground());
				}

				return this;

			}

			@Override
			public void setValue(Object value) {

				// A value the format can't handle falls back to being shown unformatted. Right
				// alignment is set only on the formatted path.
				if (value != null) {

					try {

						super.setValue(format.format(value));
						super.setHorizontalAlignment(SwingConstants.RIGHT);

						return;

					} catch (Exception ex) {
					}

				}

				super.setValue(value);

			}

		}

	}

	/**
	 * Compares each item's metric value read as "now" (index 1) with the one read as "prior"
	 * (index 8). The change is shown only while the browser has a compared snapshot.
	 */
	private class XsChangeColumn extends MetricValueColumn {

		public XsChangeColumn(MetricSpec metric) {
			super(metric, 9);
			setRenderer(new XsChangeCellRenderer(format));
			// The column is capped at 40 pixels, which suits its icon-only cells.
			setMaxWidth(40);
		}

		@Override
		protected void configureColumn(TableColumn column) {
			super.configureColumn(column);
			column.setHeaderRenderer(new XsChangeHeaderRenderer());
		}
		
		@Override
		public String getTooltip() {
			if(browser.getComparedSnapshot()==null) 
				return "Click Model/What’s new?... to see how XS changed";
			
			return "How XS changed";
		}
		
		@Override
		public Object extractValue(HierarchyNode element) {
			// we need to see both metrics
			if(browser.getComparedSnapshot()!=null)
				return element;
			return null;
		}
		
		@Override
		public String getText(Object object) {
			if(object instanceof HierarchyNode && 
					browser.getComparedSnapshot()!=null) {

				HierarchyNode elem = (HierarchyNode)object;
				ValuedNode vn = elem.getAnnotation(metric);
				if (vn != null) {
					Number now = vn.getValue(1);
					Number prior = vn.getValue(8);
					if(now!=null) {
						int nowInt = now.intValue();
						int priorInt = prior!=null ? prior.intValue() : 0;
						int diff = nowInt - priorInt;
						if(priorInt==0 && nowInt>0) {
							// new XS can only be told apart if the compared snapshot stored XS values
							if(hasStoredXs()) 
								return "XS introduced";
							return "Snapshot published with old version - XS values were not stored - can’t compare";
						}
						else if(nowInt==0 && priorInt>0)
							return "XS cleared";
						else if(nowInt>priorInt)
							return "XS increased";
						else if(nowInt<priorInt)
							return "XS reduced";
						else if(nowInt==priorInt)
							return "XS unchanged";
						else if(diff!=nowInt)
							return nowInt+"-"+priorInt+"="+diff;
					}
				}
			}
			return null;
		}

		
		@Override
		public Comparable getSortKey(Object value) {
			// Without a prior value or a compared snapshot, the sort key is the current value.
			// Otherwise it is the difference, so now 5 and prior 3 sort as 2.
			if (value instanceof HierarchyNode) {
				ValuedNode vn = ((HierarchyNode) value).getAnnotation(metric);
				if (vn != null) {
					Number now = vn.getValue(1);
					Number prior = vn.getValue(8);
					if(now!=null) {
						int nowInt = now.intValue();
						if(prior==null || browser.getComparedSnapshot()==null) 
							return new Integer(nowInt);
						else {
							// difference to last version
							int priorInt = prior.intValue();
							int diff = nowInt - priorInt;
							return new Integer(diff);
						}
					}
				}
			}

			return super.getSortKey(value);
		}

		private boolean hasStoredXs() {
			// Returns true only if the snapshot's "xs-offenders.hsx" entry can be opened. The
			// stream is closed right away, and any exception, including a missing entry, gives
			// false.
			Snapshot p = browser.getComparedSnapshot();
			if(p!=null) {
				SnapshotEntry xsLogEntry = p.getComponent("xs-offenders.hsx");
				try {
					InputStream in = xsLogEntry.openInputStream();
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
		
		private class XsChangeCellRenderer extends NumberCellRenderer {

			public XsChangeCellRenderer(NumberFormat format) {
				super(format);
			}

			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row,
					int column) {
				
				// The superclass output is cleared afterwards, so only the icon or "-" is shown,
				// and the reused renderer holds no earlier icon.
				super.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, column);
				
				setHorizontalAlignment(SwingConstants.CENTER);

				setText("");
				setIcon(null);
				
				if (value instanceof HierarchyNode && 
						browser.getComparedSnapshot()!=null) {

					HierarchyNode elem = (HierarchyNode)value;
					ValuedNode vn = elem.getAnnotation(metric);
					if (vn != null) {
						Number now = vn.getValue(1);
						Number prior = vn.getValue(8);
						if(now!=null) {
							int nowInt = now.intValue();
							int priorInt = prior!=null ? prior.intValue() : 0;
							int diff = nowInt - priorInt;
							// Uses the same case order as getText. An item with new XS shows "-"
							// when the snapshot has no stored XS values.
							if(priorInt==0 && nowInt>0) {
								// new XS can only be told apart if the compared snapshot stored XS values
								if(hasStoredXs()) 
									setIcon(imageLoader.getImage("XSnew.gif").getIcon());
								else 
									setText("-");
							}
							else if(nowInt==0 && priorInt>0)
								setIcon(imageLoader.getImage("XScleared.gif").getIcon());
							else if(nowInt>priorInt)
								setIcon(imageLoader.getImage("XSworse.gif").getIcon());
							else if(nowInt<priorInt)
								setIcon(imageLoader.getImage("XSbetter.gif").getIcon());
							else if(nowInt==priorInt)
								setIcon(imageLoader.getImage("XSunchanged.gif").getIcon());
						}
					}
				}
					
				return this;

			}

		}

		private class XsChangeHeaderRenderer extends
				DecoratingHeaderRenderer {
			XsChangeHeaderRenderer() {
				super(table.getTableHeader());
			}

			@Override
			protected void decorate(JLabel l, Object columnObj, int column) {

				// The icon goes only on column index 0, where rebuildModel places this column. Any
				// other index clears the icon.
				if (column == 0) {
					l.setHorizontalAlignment(SwingConstants.CENTER);
					l.setIcon(imageLoader.getImage("XSchange.gif").getIcon());
					l.setIconTextGap(0);
				} else {
					l.setIcon(null);
				}
			}
		}
	}
}
