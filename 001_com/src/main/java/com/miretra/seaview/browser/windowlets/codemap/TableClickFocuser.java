/*
 * Mouse listener that moves keyboard focus to the panel's table on any click; CodemapTablePanel's
 * constructor installs it on the table.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableClickFocuser extends MouseAdapter {
    final CodemapTablePanel panel;

    TableClickFocuser(CodemapTablePanel codemapTablePanel) {
        this.panel = codemapTablePanel;
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        this.panel.table.requestFocus();
    }
}
