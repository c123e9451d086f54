/*
 * Fills the diagram viewer's context menu from the windowlet's existing actions, so each Swing
 * menu item follows its action's enabled state. Separators split the items into fixed groups:
 * expansion and description, layout and selection, zoom, compression and names, display toggles,
 * violations and hover, unassociated items, and bird's eye. A Copy to submenu follows only for a
 * single selected layering cell.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

class DiagramPopupMenuBuilder implements PopupContributor {
    final DiagramViewerWindowlet windowlet;
    /**
     * Used only to reach the layering runtime, which lists the diagrams offered as copy targets.
     */
    private final BrowserController controller;

    public DiagramPopupMenuBuilder(DiagramViewerWindowlet windowlet, BrowserController controller) {
        this.windowlet = windowlet;
        this.controller = controller;
    }

    @Override
    public void addItems(JPopupMenu menu, PopupContext context) {
        menu.add(this.windowlet.physicalExpandAction.getAction());
        menu.add(this.windowlet.actions.showDescriptionAction.getAction());
        menu.add(this.windowlet.actions.dependencyModeOneAction.getAction());
        menu.addSeparator();
        menu.add(this.windowlet.layoutAction.getAction());
        menu.add(this.windowlet.selectionAction.getAction());
        menu.addSeparator();
        menu.add(this.windowlet.actions.zoomInAction.getAction());
        menu.add(this.windowlet.actions.zoomOutAction.getAction());
        menu.add(this.windowlet.actions.zoomFitAction.getAction());
        menu.add(this.windowlet.actions.zoomActualAction.getAction());
        menu.addSeparator();
        menu.add(this.windowlet.actions.compressHorizontalAction.getAction());
        menu.add(this.windowlet.actions.showNameAction.getAction());
        menu.addSeparator();
        menu.add(this.windowlet.actions.showNodesAction.getAction());
        menu.add(this.windowlet.actions.showOverridesAction.getAction());
        menu.add(this.windowlet.actions.showIconsAction.getAction());
        menu.addSeparator();
        menu.add(this.windowlet.actions.showViolationsAction.getAction());
        menu.add(this.windowlet.actions.showHoverAction.getAction());
        menu.addSeparator();
        menu.add(this.windowlet.actions.disableUnassocAction.getAction());
        menu.addSeparator();
        menu.add(this.windowlet.actions.birdsEyeAction.getAction());
        // The copy submenu needs exactly one selected item, and that item must be a layering cell;
        // an empty, null or multiple selection leaves only the fixed items.
        List selectedItems = this.windowlet.diagramView.getSelectedItems();
        if (selectedItems != null && selectedItems.size() == 1) {
            Object item = selectedItems.get(0);
            if (item instanceof LayeringCell) {
                boolean hasTargets = false;
                JMenu copyMenu = new JMenu("Copy to ...");

                // Every diagram other than the shown one is a copy target
                for (int i = 0; i < this.controller.getLayeringManager2().getRuntime().getCount(); ++i) {
                    RuntimeLayering diagram = (RuntimeLayering) this.controller.getLayeringManager2().getRuntime().getRow
                            (i);
                    // Targets are compared by identity with the viewed diagram: with three
                    // diagrams in the runtime and one shown, the submenu gets two entries.
                    if (diagram != this.windowlet.diagramView.getDiagram()) {
                        copyMenu.add((new CopyDiagramAction(this.windowlet, (LayeringCell) item, diagram)).getAction());
                        hasTargets = true;
                    }
                }

                // With a single diagram there is no target, so neither the separator nor the empty
                // submenu is added.
                if (hasTargets) {
                    menu.addSeparator();
                    menu.add(copyMenu);
                }
            }
        }

    }
}
