/*
 * Wraps each update of the windowlet's table in a before and after pair. beforeUpdate records the
 * selected item, and afterUpdate logs that item, clears it and adds the windowlet back as a
 * listener, so every beforeUpdate needs its matching afterUpdate.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.table.TableUpdateHandler;

import javax.swing.JTable;

// Detaches the windowlet's selection listener while the table is being updated.
class SelectionRestorer extends TableUpdateHandler {
    private HiNode selected = null;
    final CodemapChartWindowlet windowlet;

    SelectionRestorer(CodemapChartWindowlet codemapChartWindowlet) {
        super(codemapChartWindowlet.table);
        this.windowlet = codemapChartWindowlet;
    }

    @Override
    protected void beforeUpdate(JTable jTable) {
        this.selected = this.windowlet.getSelectedItem();
        jTable.getSelectionModel().removeListSelectionListener(this.windowlet);
    }

    @Override
    protected void afterUpdate(JTable jTable) {
        if (this.selected != null) {
            HeadwayLogger.info("Ought to reselect " + this.selected);
            this.selected = null;
        }
        // The listener is re-added even when nothing was selected, which keeps it balanced with
        // the removal in beforeUpdate.
        jTable.getSelectionModel().addListSelectionListener(this.windowlet);
    }
}
