/*
 * Sort listener on the notables table. Before a header sort it records the selected node and
 * detaches the windowlet's selection listener, so reordering the rows does not trigger navigation.
 * After the sort it logs any recorded node, clears it and reattaches the listener.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.table.HeaderSortListener;

import javax.swing.JTable;

//selection preserver helper class
class SelectionPreserver extends HeaderSortListener {

    final NotablesWindowlet windowlet;

    private HiNode previousSelection = null;

    SelectionPreserver(NotablesWindowlet windowlet) {
        super(windowlet.table);
        this.windowlet = windowlet;
    }

    @Override
    protected void beforeSort(JTable table2) {
        previousSelection = windowlet.getSelectedNode();
        table2.getSelectionModel().removeListSelectionListener(windowlet);
    }

    @Override
    protected void afterSort(JTable table2) {
        if (previousSelection != null) {
            HeadwayLogger.info("Ought to reselect " + previousSelection);
            previousSelection = null;
        }

        table2.getSelectionModel().addListSelectionListener(windowlet);
    }
}
