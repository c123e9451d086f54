/*
 * Runs on the EDT with the finished levels: it loads them into the table model, then selects a row
 * and picks a tab.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.util.cancel.CancellableThread;

class TanglesResultUpdate extends CancellableThread {

    final TanglesWorker owner;
    private final CompositionLevel[] results;

    TanglesResultUpdate(TanglesWorker owner, CompositionLevel[] levels) {
        this.owner = owner;
        this.results = levels;
    }

    @Override
    protected void execute() {
        owner.windowlet.model.setLevels(results);

        if (owner.windowlet.model.getRowCount() >= 1) {
            // Selects the second-to-last row and scrolls the last row into view; e.g. with 5 rows
            // row 3 is selected and row 4 is shown, and with 1 row row 0 is selected.
            int row = Math.max(0, owner.windowlet.model.getRowCount() - 2);
            owner.windowlet.table.getSelectionModel().setSelectionInterval(row, row);
            owner.windowlet.table.scrollRectToVisible(
                    owner.windowlet.table.getCellRect(row + 1, 0, true));

            int tab = Math.max(0, owner.windowlet.tabs.getTabCount() - 1);

            // The first tab is chosen when the second level has no tangles; otherwise the last tab
            // is chosen.
            if (results.length > 1 && results[1].breakout.tangles.isEmpty())
                owner.windowlet.tabs.setSelectedIndex(0);
            else
                owner.windowlet.tabs.setSelectedIndex(tab);
        }
    }
}
