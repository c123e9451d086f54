/*
 * Narrow "T" column showing a level's tangledness as a percentage taken from its breakout's
 * cohesion; a level without a breakout shows 0%. For example, a cohesion of 0.25 is shown as 25%.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.widgets.table.NumberCellRenderer;

import java.text.NumberFormat;

public class TanglednessColumn extends CompositionColumn {

    public TanglednessColumn(LevelList levelList) {
        super(levelList);

        setTitle("T");
        setMaxWidth(40);
        setPreferredWidth(40);

        setCellRenderer(new NumberCellRenderer(NumberFormat.getPercentInstance()));
    }

    @Override
    public Object getValue(CompositionLevel level) {
        if (level.breakout != null)
            return new Double(level.breakout.cohesion);
        return 0;
    }

    @Override
    public String getTooltip() {
        return "<html><b>Degree of tangledness</b>" +
                "<br>0% indicates that there are no cyclic dependencies at the given level";
    }
}
