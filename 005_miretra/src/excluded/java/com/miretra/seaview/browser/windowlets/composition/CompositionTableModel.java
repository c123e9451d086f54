/*
 * Table model with one row per cluster entry and four columns: the entry itself, drawn by a
 * supplied renderer, the node count of its graph, and its selection's cohesion and tangledness.
 * setItems filters and reverses the entries before passing them to the base model as rows. Each
 * column gets its cell value through HierarchyColumn, which turns a null row into a null value and
 * casts any other row to ClusterEntry.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.widgets.TableRenderer;
import com.miretra.widgets.table.Column;
import com.miretra.widgets.table.ColumnTableModel;
import com.miretra.widgets.table.NumberRenderer;

import java.text.NumberFormat;
import java.util.ArrayList;

public class CompositionTableModel extends ColumnTableModel {

	public CompositionTableModel(LevelRenderer renderer) {
		super(false);
		addColumn(new LevelColumn(renderer));
		addColumn(new CountColumn());
		addColumn(new CohesionColumn());
		addColumn(new TanglednessColumn());
	}


	/**
	 *  Shows, in reverse order, the entries whose graph holds more than one item.
	 */
	public void setItems(ClusterEntry[] items) {
		ArrayList l = new ArrayList();
		if (items != null)
			for (int i = items.length - 1; i >= 0; i--) {
				// Entries whose graph has one node or none are dropped. For input [a(3 nodes),
				// b(1), c(2)] the rows become [c, a]. A null array gives an empty row list.
				if (items[i].graph.getNodes().size() > 1) {
					l.add(items[i]);
				}
			}
		super.setRows(l);
	}


	public abstract class HierarchyColumn extends Column {

		@Override
		public final Object getValue(Object o) {
			// Because null rows are answered here, computeValue in the subclasses is only called
			// with a real entry.
			return (o == null) ? null : computeValue((ClusterEntry) o);
		}


		abstract Object computeValue(ClusterEntry entry);
	}


	public class LevelColumn extends HierarchyColumn {

		private final LevelRenderer renderer;


		public LevelColumn(LevelRenderer rend) {
			renderer = rend;
			setName("Level");
			setRenderer(new TableRenderer(rend));
		}


		@Override
		public Object computeValue(ClusterEntry entry) {
			// The whole entry is the cell value, so the level renderer gets every field of the
			// entry and not just one number.
			return entry;
		}


		@Override
		public String getLabel(Object o) {
			// The label comes from the same renderer that draws the cell, so the text and the
			// drawing of the column agree.
			return renderer.getLabelFor(o);
		}
	}


	public class CountColumn extends HierarchyColumn {

		public CountColumn() {
			setName("#");
			setMinWidth(40);
			setMaxWidth(40);
			setRenderer(new NumberRenderer(NumberFormat.getIntegerInstance()));
		}


		@Override
		public Object computeValue(ClusterEntry entry) {
			// Counts the nodes of the entry's graph. setItems only keeps rows where this is above
			// 1.
			return new Integer(entry.graph.getNodes().size());
		}


		@Override
		public String getTooltip() {
			return "Number of items at the given level";
		}
	}


	public class CohesionColumn extends HierarchyColumn {

		public CohesionColumn() {
			setName("C");
			setMinWidth(40);
			setMaxWidth(40);
			// A percent format multiplies by 100, so a cohesion of 0.75 is shown as 75%.
			setRenderer(new NumberRenderer(NumberFormat.getPercentInstance()));
		}


		@Override
		public Object computeValue(ClusterEntry entry) {
			return new Double(entry.selection.cohesion);
		}


		@Override
		public String getTooltip() {
			return "<html><b>Cohesion</b><br>100% indicates that all nodes are connected,<br> i.e. there are no orphans at the given level";
		}
	}


	public class TanglednessColumn extends HierarchyColumn {

		public TanglednessColumn() {
			setName("T");
			setMinWidth(40);
			setMaxWidth(40);
			setRenderer(new NumberRenderer(NumberFormat.getPercentInstance()));
		}


		@Override
		public Object computeValue(ClusterEntry entry) {
			// The percent renderer shows a tangledness of 0.2 as 20%.
			return new Double(entry.selection.tangledness);
		}


		@Override
		public String getTooltip() {
			return "<html><b>Degree of tangledness</b><br>0% indicates that there are no cyclic dependencies at the given level";
		}
	}
}
