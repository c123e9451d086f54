/*
 * Adapts the dependency list panel to Java classes by supplying its own label and "new" columns.
 * For the "from" and "to" titles, a label column shows a dependency's source or target; any other
 * value is shown as it is. Each label cell is drawn with a class icon, and new classes get a
 * distinct colour when not selected.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.foundation.graph.vol.ClassNode;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.util.ResourceUtil;
import com.miretra.widgets.controller.ColorPalette;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.view.DependencyListPanel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * @hidden
 * Specialises the table view.
 */
public class LayeringTableView extends DependencyListPanel {
	/**
	 * Loads icons from the /images/ resource folder; the renderer asks it for the class icon each
	 * time it draws a cell.
	 */
	private IconFactory iconLoader = new IconFactory(ResourceUtil.getResourceURL("/images/"));

	@Override
	protected LabelColumn createColumn(String title) {
		return new DependencyLabelProvider(title);
	}

	@Override
	protected NewColumn createNewColumn() {
		return new NewClassDecorator();
	}

	/**
	 * @hidden
	 */
	public class NewClassDecorator extends NewColumn {
		@Override
		public Object getValue(Object el) {
			if (el instanceof ClassNode) {
				ClassNode clazz = (ClassNode) el;
				// Yields Boolean.TRUE only for a new ClassNode, and null for old classes and for
				// any other kind of row object.
				return clazz.isNew() ? Boolean.TRUE : null;
			}
			return null;
		}

	}

	/**
	 * @hidden
	 */
	public class DependencyLabelProvider extends LabelColumn {
		public DependencyLabelProvider(String title) {
			super(title);

			setCellRenderer(new ClassCellRenderer());
		}

		@Override
		public Object getValue(Object el) {
			if (el instanceof LSRDependency) {
				Object value = null;
				// The column title picks which end of the dependency to show. Any other title, or
				// a null end, falls through to returning the row object itself.
				if (getTitle().equals(DependencyListPanel.fromTitle)) {
					value = ((LSRDependency) el).getSource();

				} else if (getTitle().equals(DependencyListPanel.toTitle)) {
					value = ((LSRDependency) el).getTarget();
				}

				if (value != null) {
					return value;
				}
			}
			return el;
		}

		private class ClassCellRenderer extends DefaultTableCellRenderer {
			@Override
			public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int col) {
				JLabel result = (JLabel) super.getTableCellRendererComponent(t, value, selected, focus, row, col);
				// Every cell gets the class icon, whatever type of value it holds.
				result.setIcon(iconLoader.getImage("java/class.gif").getIcon());
				if (value instanceof ClassNode) {
					ClassNode clazz = (ClassNode) value;
					result.setText(clazz.toString());
					if (clazz.isNew()) {
						// New classes take the first palette colour, and old ones black; any
						// selected cell is white so it stays readable on the selection background.
						result.setForeground(selected ? Color.WHITE : ColorPalette.CLASS_COLOURS[0]);
					} else {
						result.setForeground(selected ? Color.WHITE : Color.BLACK);
					}
				} else {
					// reasonable default for non-dependencies
					result.setText(value != null ? value.toString() : null);
					result.setForeground(selected ? Color.WHITE : Color.BLACK);
				}
				return result;
			}
		}
	}
}
