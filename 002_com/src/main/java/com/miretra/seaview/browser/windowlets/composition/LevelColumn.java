/*
 * Column whose value is the level itself, shown through a LevelRenderer. Cell painting and getText
 * use the same renderer, so the displayed form and the text form agree.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.widgets.FormattingTableCellRenderer;

public class LevelColumn extends CompositionColumn {

    private final LevelRenderer formatter;

    public LevelColumn(LevelList levelList, LevelRenderer formatter) {
        super(levelList);

        this.formatter = formatter;

        setTitle("Level");
        setCellRenderer(new FormattingTableCellRenderer(formatter));
    }

    @Override
    public Object getValue(CompositionLevel level) {
        return level;
    }

    @Override
    public String getText(Object value) {
        return formatter.toText(value);
    }
}
