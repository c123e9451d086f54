package com.miretra.widgets;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Delegates responsibility for its rendering to an associated
 * {@link CellDecorator}.
 */
public class DelegatingCellRenderer extends DefaultTableCellRenderer {

    private final CellDecorator delegate;

    /**
     * Construct a new instance wired to <code>delegate</code>. Calls to
     * {@link #getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)}
     * will have the supplied <code>delegate</code> format this label.
     */
    public DelegatingCellRenderer(CellDecorator delegate) {
        super();
        this.delegate = delegate;
    }

    /**
     * The delegate who has been given responsibility for rendering the content
     * in this label.
     */
    public final CellDecorator getDelegate() {
        return delegate;
    }

    /**
     * Does nothing; the delegate sets the content of this label.
     */
    @Override
    public final void setValue(Object value) {
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int col) {

        /* let the base class apply its selection and focus styling */
        super.getTableCellRendererComponent(table, value, selected, focus, row, col);

        /* delegate to complete the job of rendering the label */
        delegate.formatLabel(this, value, selected);

        // Applied after the delegate, so a disabled table always renders its cells disabled,
        // whatever the delegate set.
        setEnabled(table.isEnabled());

        // The same label instance is returned for every cell, so the delegate must set every
        // property it relies on each time.
        return this;

    }

}
