package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayeringItem;

import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selection handler that forwards the table selection as a codemap event
 * 
 */
class ExplorerSelectionListener implements ListSelectionListener {

    ListSelectionEvent lastEvent;

    final CodemapExplorerWindowlet windowlet;

    ExplorerSelectionListener(CodemapExplorerWindowlet windowlet) {
        this.windowlet = windowlet;
        lastEvent = null;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Ignores events this listener fired itself.
        if (e.getSource() == this) return;

        // Only the final event of an adjusting sequence, such as a drag, is handled.
        if (e.getValueIsAdjusting()) return;

        // Ignores changes made while the windowlet is setting the selection itself, so no event
        // loop starts.
        if (windowlet.updatingSelection) return;

        // The same event object delivered twice is handled once.
        if (lastEvent == e) {
            //we have re-entry
            return;
        }

        lastEvent = e;

        // Only table panels forward their selection. Other tabs fire no event.
        if (windowlet.tabs.getSelectedComponent() instanceof CodemapTablePanel) {
            LayeringItem[] selection = toModelArray(((CodemapTablePanel) windowlet.tabs
                    .getSelectedComponent()).getSelectedItems());
            HiViewNode node = null;
            // toModelArray never returns null. An empty selection leaves node null and still fires
            // an event with a zero-length array.
            if (selection != null && selection.length > 0) {
                node = findViewFor(selection);
            }

            windowlet.regionalController
                    .fireEvent(new CodemapMenuEvent(this, node,
                            windowlet.layering,
                            selection));
        }
    }

    /**
     * Converts the list into an array of selected model elements
     */
    private LayeringItem[] toModelArray(List items) {
        // Null or empty input gives a zero-length array, never null.
        LayeringItem[] selection = null;
        if (items != null && !items.isEmpty()) {
            selection = new LayeringItem[items.size()];
            items.toArray(selection);
        } else {
            selection = new LayeringItem[0];
        }
        return selection;
    }

    /**
     * Finds the view node that should be associated with this multi-selection.
     * <p>
     * If the first element does not have a mapping to a view node then we
     * return the current root node.
     * 
     * @return the best known HiViewNode to go with the current selected
     *         element.
     */
    private HiViewNode findViewFor(LayeringItem[] selection) {
        // Walks up the parents of the first Cell until a mapping has a view node, falling back to
        // the view root. A first element that is not a Cell gives null.
        HiViewNode node = null;
        if (selection != null && selection.length > 0) {
            //step back through the selected item until we get a view node
            if (selection[0] instanceof Cell) {

                Cell current = (Cell) selection[0];
                for (; node == null && current != null; current = current
                        .getParent()) {
                    node = current.getMapping().getViewNode();
                }

                if (node == null) node = windowlet.regionalController
                        .getViewState().root;

            }
        } else {
            // get current root
            node = windowlet.regionalController.getViewState().root;

        }
        return node;
    }
}
