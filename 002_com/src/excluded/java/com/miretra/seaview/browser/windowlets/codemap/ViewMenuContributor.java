/*
 * Adds the viewer windowlet's layout, refresh and export actions to a popup in that order; the
 * menu items are bound to those Action objects, so their enabled state follows the actions.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import javax.swing.JPopupMenu;

class ViewMenuContributor implements PopupContributor {
    final CodemapDiagramViewerWindowlet windowlet;
    
    ViewMenuContributor(CodemapDiagramViewerWindowlet windowlet) {
        this.windowlet = windowlet;
    }
    
    public void addItems(JPopupMenu popup, PopupContext menu) {
        popup.add(windowlet.cellActions.layoutAction.getAction());
        popup.add(windowlet.cellActions.refreshAction.getAction());
        popup.add(windowlet.cellActions.exportAction.getAction());
    }
}
