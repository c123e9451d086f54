/*
 * Popup contributor that adds the diagram updater's create, import and clear-all actions to a
 * context menu, in that order after any items already present. It adds them only when the diagram
 * viewer windowlet is not standalone; in standalone mode the menu is left as it was.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import javax.swing.JPopupMenu;

class CodemapInitListener implements PopupContributor {

    final CodemapDiagramViewerWindowlet windowlet;

    CodemapInitListener(CodemapDiagramViewerWindowlet windowlet) {
        this.windowlet = windowlet;
    }

    @Override
    public void addItems(JPopupMenu menu, PopupContext context) {

        if (!windowlet.isStandalone()) {

            //create
            menu
                    .add(windowlet.diagramUpdater.createAction
                            .getAction());

            //import
            menu.add(windowlet.diagramUpdater.importAction.getAction());

            //clear all
            menu.add(windowlet.diagramUpdater.clearAllAction.getAction());
        }

    }

}
