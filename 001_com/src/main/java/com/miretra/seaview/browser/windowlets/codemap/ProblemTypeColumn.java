package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.ranking.RankedItem;
import com.miretra.widgets.table.ColumnSpec;

class ProblemTypeColumn extends ColumnSpec {
    final CodemapChartWindowlet windowlet;

    public ProblemTypeColumn(CodemapChartWindowlet codemapChartWindowlet) {
        this.windowlet = codemapChartWindowlet;
        setColumnClass(String.class);
        setPreferredWidth(100);
        // Problem types sort descending by default.
        getSorter().setAscending(false);
        setTitle("Problem");
        setTooltip("Type of problem");
    }

    @Override
    public Object getValue(Object obj) {
        if (obj instanceof RankedItem) {
            // Level 0 shows as Tangled and level 1 as Fat; any other level, or a row that is not a
            // RankedItem, gives null.
            if (((RankedItem) obj).rank == 0) {
                return "Tangled";
            }
            if (((RankedItem) obj).rank == 1) {
                return "Fat";
            }
        }
        return null;
    }
}
