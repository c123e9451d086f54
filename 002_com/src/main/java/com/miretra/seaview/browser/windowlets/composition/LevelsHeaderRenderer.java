/*
 * Header renderer for the levels table that left-aligns the first column's title and centres the
 * title of every other column.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.widgets.table.HeaderRendererWrapper;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

class LevelsHeaderRenderer extends HeaderRendererWrapper {

    final LevelsWindowlet windowlet;

    LevelsHeaderRenderer(LevelsWindowlet windowlet) {
        // Reads the table header, so LevelsWindowlet builds this renderer after its table.
        super(windowlet.table.getTableHeader());
        this.windowlet = windowlet;
    }

    @Override
    protected void decorate(JLabel label, Object object, int col) {
        if (col == 0) label.setHorizontalAlignment(SwingConstants.LEFT);
        else label.setHorizontalAlignment(SwingConstants.CENTER);
    }
}
