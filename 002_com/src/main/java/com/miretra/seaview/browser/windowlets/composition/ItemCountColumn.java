/*
 * Narrow "#" column giving the number of nodes in each level's graph, shown as a whole number.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.widgets.table.NumberCellRenderer;

import java.text.NumberFormat;

public class ItemCountColumn extends CompositionColumn {

    public ItemCountColumn(LevelList levelList) {
        super(levelList);

        setTitle("#");
        setMaxWidth(40);
        setPreferredWidth(40);

        // Integer formatting groups digits by the default locale, e.g. 1234 is shown as 1,234 in
        // English.
        setCellRenderer(new NumberCellRenderer(NumberFormat.getIntegerInstance()));
    }

    @Override
    public Object getValue(CompositionLevel level) {
        return new Integer(level.graph.getNodes().size());
    }

    @Override
    public String getTooltip() {
        return "Number of items at the given level";
    }
}
