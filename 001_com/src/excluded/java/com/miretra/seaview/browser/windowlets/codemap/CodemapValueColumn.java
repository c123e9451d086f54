package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.hiView.entries.RankedNode;
import com.miretra.seaview.browser.common.columns.NumberColumn;

class CodemapValueColumn extends NumberColumn {
    final CodemapChartWindowlet windowlet;

    public CodemapValueColumn(CodemapChartWindowlet codemapChartWindowlet) {
        // The argument 2 is passed straight to NumberColumn, which decides its meaning.
        super(2);
        this.windowlet = codemapChartWindowlet;
        setPreferredWidth(100);
    }

    @Override
    public Object getValue(Object obj) {
        // Only RankedNode rows have a value; any other row, null included, gives an empty cell.
        if (obj instanceof RankedNode) {
            return ((RankedNode) obj).order;
        }
        return null;
    }
}
