package com.miretra.widgets;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A <code>TreeCellRenderer</code> that is made to
 * work with the other classes in this package. It uses an underlying {@link
 * LabelRenderer} to decide how to best render the cell.
 * @see LabelRenderer
 */
public class TreeRenderer extends DefaultTreeCellRenderer {

    private final LabelRenderer formatter;

    public TreeRenderer(LabelRenderer formatter) {
        this.formatter = formatter;
    }

    public final LabelRenderer getFormatter() {
        return this.formatter;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The superclass sets colours, font and a default icon first, then the formatter sets text
        // and icon. The same component is returned for every cell, so the formatter must set
        // everything it changes on every call.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        this.formatter.format2(this, value, sel);
        return this;
    }

}
