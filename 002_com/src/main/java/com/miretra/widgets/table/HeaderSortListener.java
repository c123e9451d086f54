package com.miretra.widgets.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A listener to cause a header to be sorted by the model, if it
 * is able, if the header is clicked.
 */
public class HeaderSortListener extends MouseAdapter {

    /**
     * Registers itself on the header at once, so construction alone enables click sorting.
     */
    public HeaderSortListener(JTable table) {

        this.table = table;
        this.table.getTableHeader().addMouseListener(this);
    }

    @Override
    public final void mouseClicked(MouseEvent ev) {

        if (ev.getClickCount() == 1) {

            TableModel model = table.getModel();
            if (model instanceof Sortable) {

                // Dragged or reordered columns differ between view and model, so the view index is
                // converted before sorting.
                int columnIndex = table.getColumnModel().getColumnIndexAtX(ev.getX());

                if (columnIndex != -1) {

                    int columnIndexInModel = table.convertColumnIndexToModel(columnIndex);

                    // afterSort runs in finally, so it still pairs with beforeSort when the sort
                    // throws.
                    beforeSort(table);
                    try {
                        ((Sortable) model).sortBy(columnIndexInModel);
                    } finally {
                        afterSort(table);
                    }
                }
            }
        }
    }

    protected void beforeSort(JTable table) {
        // subclasses to override
    }

    protected void afterSort(JTable table) {
        // subclasses to override
    }

    private final JTable table;
}
