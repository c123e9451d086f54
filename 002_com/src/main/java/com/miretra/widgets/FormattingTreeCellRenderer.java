package com.miretra.widgets;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree cell renderer that applies a {@link LabelRenderer} to format the value
 * it is provided.
 */
public class FormattingTreeCellRenderer extends DefaultTreeCellRenderer {

	private final LabelRenderer formatter;

	/**
	 * Construct with the given formatter
	 * 
	 * @param formatter
	 */
	public FormattingTreeCellRenderer(LabelRenderer formatter) {
		super();
		this.formatter = formatter;
	}

	/**
	 * @return the formatter used by this instance
	 */
	public final LabelRenderer getFormatter() {
		return formatter;
	}

	/**
	 * Renders the node with the default renderer, then lets the formatter
	 * adjust the label.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// Default rendering first sets icons and colours for the node state. The formatter then
		// adjusts the same label, which is reused for every node, so its changes can carry over.
		super.getTreeCellRendererComponent(tree, value, selected, expanded,
				leaf, row, hasFocus);
		formatter.format2(this, value, selected);
		return this;
	}

}
