/*
 * Forwards every mouse click on the result table to the dialog, which acts only on left
 * double-clicks.
 */
package com.miretra.seaview.browser.common.search;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ResultClickListener extends MouseAdapter {
    final SearchDialog dialog;

    ResultClickListener(SearchDialog searchDialog) {
        super();
        dialog = searchDialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        super.mouseClicked(e);
        dialog.handleResultClick(e);
    }
}
