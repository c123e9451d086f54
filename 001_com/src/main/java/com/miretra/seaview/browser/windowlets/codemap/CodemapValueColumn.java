package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.ranking.RankedItem;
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
        // Only RankedItem rows have a value; any other row, null included, gives an empty cell.
        if (obj instanceof RankedItem) {
            return ((RankedItem) obj).index;
        }
        return null;
    }
}
