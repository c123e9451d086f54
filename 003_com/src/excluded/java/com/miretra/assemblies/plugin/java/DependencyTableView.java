/*
 * Customises a violations table so that dependency rows show their source or target class in the
 * from and to columns, each cell drawn with a class icon. The two overridden factory methods put
 * these column types in place of the base ones. New items are flagged in the is-new column and
 * coloured with the first palette highlight colour.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.foundation.graph.vol.StatefulItem;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.widgets.colors.Palette;
import com.miretra.widgets.layering.violations.ViolationsView;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DependencyTableView extends com.miretra.widgets.layering.violations.ViolationsView {

	/**
	 * One icon factory is shared by every ClassIconRenderer of this view.
	 */
	private com.miretra.widgets.icon.CachingIconFactory iconFactory =
		new com.miretra.widgets.icon.CachingIconFactory(com.miretra.common.AppSettings.getResource("/images/"));

	@Override
	protected ViolationsView.TextColumn createColumn(String title) {
		return new DependencyColumn(title);
	}

	@Override
	protected ViolationsView.IsNewColumn createIsNewColumn() {
		return new NewMarkerRenderer();
	}

	public class NewMarkerRenderer extends com.miretra.widgets.layering.violations.ViolationsView.IsNewColumn {

		@Override
		public Object getValue(Object row) {
			if (row instanceof StatefulItem) {
				// Only new StatefulItem rows give TRUE; all other rows give null, never FALSE.
				return((StatefulItem)row).isNew() ? Boolean.TRUE : null;
			}
			return null;
		}
	}

	public class DependencyColumn extends com.miretra.widgets.layering.violations.ViolationsView.TextColumn {

		public DependencyColumn(String title) {
			super(title);
			setRenderer(new ClassIconRenderer());
		}

		@Override
		public Object getValue(Object row) {
			if (row instanceof LSRDependency) {
				Object obj = null;
				// The column is identified by comparing its name with fromTitle and toTitle; any
				// other name, or a null end, falls through and returns the whole row.
				if (getName().equals(fromTitle)) {
					obj = ((LSRDependency)row).getSource();

				} else if (getName().equals(toTitle)) {
					obj = ((LSRDependency)row).getTarget();
				}
				if (obj != null) {
					return obj;
				}
			}
			return row;
		}

		private class ClassIconRenderer extends DefaultTableCellRenderer {
			@Override
			public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
				JLabel l =
					(JLabel)super.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, column);

				// Every cell gets the class icon, whatever the value's type.
				l.setIcon(iconFactory.getImage("java/class.gif").getIcon());

				if (value instanceof StatefulItem) {
					StatefulItem ve = (StatefulItem)value;
					l.setText(ve.toString());
					// Selected cells always use white text; unselected new items use the highlight
					// colour, and all others use black.
					if (ve.isNew()) {
						l.setForeground(isSelected ? Color.WHITE : Palette.highlightColors[0]);

					} else {
						l.setForeground(isSelected ? Color.WHITE : Color.BLACK);
					}
				} else {
					l.setText(value != null ? value.toString() : null);
					l.setForeground(isSelected ? Color.WHITE : Color.BLACK);
				}
				return l;
			}
		}
	}
}
