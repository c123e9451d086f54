/*
 * Tree cell renderer that keeps the default selection colours and node handling, then lets a
 * CellFormatter set icon and text.
 */
package com.miretra.widgets;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class FormattedTreeCellRenderer extends DefaultTreeCellRenderer {

	private final CellFormatter formatter;

	public FormattedTreeCellRenderer(CellFormatter formatter) {
		this.formatter = formatter;
	}

	public final CellFormatter getFormatter() {
		return formatter;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// Runs after super, so whatever the formatter sets replaces the default icon and text.
		formatter.decorate(this, value, sel);
		return this;
	}

}
