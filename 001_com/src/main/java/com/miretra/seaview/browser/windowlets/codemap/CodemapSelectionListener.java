/*
 * Popup contributor that builds the selection context menu of the codemap diagram viewer from
 * actions owned by the windowlet's diagram updater and menu helper. Editing entries (remove, move,
 * rename, add, group, reorder, flatten, hide/show, expand/collapse) appear only when the windowlet
 * is not standalone. Copy, the Select submenu and the go-to items are added in both modes. The
 * order of the add calls is the order shown in the menu, so entries move if the calls are
 * reordered.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

class CodemapSelectionListener implements PopupContributor {

    final CodemapDiagramViewerWindowlet windowlet;

    CodemapSelectionListener(CodemapDiagramViewerWindowlet windowlet) {
        this.windowlet = windowlet;
    }

    @Override
    public void addItems(JPopupMenu menu, PopupContext context) {

        if (!windowlet.isStandalone()) {

            //remove
            menu.add(windowlet.diagramUpdater.removeAction.getAction());

            //move to
            menu.add(windowlet.diagramUpdater.moveToAction.getAction());
        }

        //copy
        menu.add(windowlet.diagramUpdater.copyAction.getAction());

        menu.addSeparator();

        //select
        JMenu selMenu = new JMenu("Select");
        // The Select submenu holds the menu helper's unwrap and delete actions rather than diagram
        // updater actions.
        selMenu.add(windowlet.menuHelper.unwrapAction
                .getAction());
        selMenu.add(windowlet.menuHelper.deleteAction
                .getAction());
        menu.add(selMenu);

        // The go-to provider appends its own items straight into the top-level menu, using the
        // same popup context.
        windowlet.goToMenuProvider.addItems(menu, context);

        if (!windowlet.isStandalone()) {

            menu.addSeparator();

            JMenu sub = new JMenu("Rename");
            // Submenu icons are looked up in the application's icon factory by file name.
            sub.setIcon(windowlet.browser
                    .getApplication().getIconFactory().getIconDef("rename.gif")
                    .getImageIcon());
            sub.add(windowlet.diagramUpdater.renameAction.getAction());
            sub
                    .add(windowlet.diagramUpdater.renameLayerAction
                            .getAction());
            sub
                    .add(windowlet.diagramUpdater.renameCellAction
                            .getAction());
            menu.add(sub);

            //add
            JMenu addMenu = new JMenu("Add");
            addMenu.setIcon(windowlet.browser
                    .getApplication().getIconFactory().getIconDef("add.png")
                    .getImageIcon());

            // Add before and Add after go into the submenu only while they are enabled, so they
            // vanish instead of showing greyed out; the other four add actions always appear.
            if (windowlet.diagramUpdater.addBeforeAction.getAction().isEnabled()) {
                addMenu.add(windowlet.diagramUpdater.addBeforeAction.getAction());
            }
            if (windowlet.diagramUpdater.addAfterAction.getAction().isEnabled()) {
                addMenu.add(windowlet.diagramUpdater.addAfterAction.getAction());
            }
            addMenu.add(windowlet.diagramUpdater.addLayerAction.getAction());
            addMenu.add(windowlet.diagramUpdater.addCellAction.getAction());
            addMenu.add(windowlet.diagramUpdater.addFolderAction.getAction());
            addMenu.add(windowlet.diagramUpdater.addItemAction.getAction());
            menu.add(addMenu);

            menu
                    .add(windowlet.diagramUpdater.groupAction
                            .getAction());
            menu.add(windowlet.diagramUpdater.ungroupAction.getAction());
            menu.add(windowlet.diagramUpdater.moveUpAction.getAction());

            menu.add(windowlet.diagramUpdater.moveDownAction.getAction());
            menu.add(windowlet.diagramUpdater.sortAction.getAction());

            // The sub variable is reused for each submenu, so each submenu must be added to the
            // menu before sub is reassigned.
            sub = new JMenu("Flatten");
            sub.setIcon(windowlet.browser
                    .getApplication().getIconFactory().getIconDef("flatten.gif")
                    .getImageIcon());
            sub.add(windowlet.diagramUpdater.flattenAction.getAction());
            sub.add(windowlet.diagramUpdater.flattenAllAction.getAction());
            menu.add(sub);

            menu.add(windowlet.diagramUpdater.hideAction.getAction());
            menu.add(windowlet.diagramUpdater.showAction.getAction());

            menu.addSeparator();

            //expand
            sub = new JMenu("Expand/Collapse");
            sub.add(windowlet.diagramUpdater.expandAction.getAction());
            sub.add(windowlet.diagramUpdater.collapseAction.getAction());
            // When the expand-dispatch action is enabled, it replaces the whole Expand/Collapse
            // submenu with a single top-level entry. Otherwise the submenu, which is built above
            // in either case, is added.
            if (windowlet.diagramUpdater.expandDispatchAction.getAction().isEnabled()) {
                menu.add(windowlet.diagramUpdater.expandDispatchAction.getAction());
            } else {
                menu.add(sub);
            }
        }
    }

}
