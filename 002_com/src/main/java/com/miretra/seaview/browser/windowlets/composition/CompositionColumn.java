/*
 * Base for the columns of the level table: a null raw value stays null, and any other value is
 * cast to CompositionLevel and handed to the subclass's getValue.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.widgets.table.ColumnSpec;

public abstract class CompositionColumn extends ColumnSpec {

    final LevelList model;

    public CompositionColumn(LevelList model) {
        super();
        this.model = model;
    }

    @Override
    public final Object getValue(Object rawValue) {
        return rawValue == null ? null : getValue((CompositionLevel) rawValue);
    }

    abstract Object getValue(CompositionLevel level);
}
