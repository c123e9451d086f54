/*
 * Selects the transitive set of cells that the selected cells use, following override links
 * depth-first. onChanged enables the action when any selected item is a LayeringCell. execute runs
 * addUsedItems from each selected cell into one shared list, then selects the result and repaints.
 * Subclasses change the direction of the walk by overriding addUsedItems.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.layering.connector.LayeringAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;

public class UsesClosureAction extends LayeringAction {
    final CodeMapActions owner;

    public UsesClosureAction(CodeMapActions codeMapActions) {
        this(codeMapActions, codeMapActions.actionFactory.createAction("Uses closure", "select-closure.gif", "Select all items within the same scope that the selected item uses, directly or indirectly"));
    }

    public UsesClosureAction(CodeMapActions codeMapActions, HandledAction handledAction) {
        super(codeMapActions, handledAction);
        this.owner = codeMapActions;
    }

    @Override
    protected void onChanged(LayeringItem[] items) {
        // The loop stops at the first cell found; a null or empty selection leaves the action
        // disabled.
        boolean found = false;
        if (items != null && items.length > 0) {
            int i = 0;
            while (true) {
                if (i >= items.length || found) {
                    break;
                }
                if (items[i] instanceof LayeringCell) {
                    found = true;
                }
                i++;
            }
        }
        setActionEnabled(found);
    }

    @Override
    public void execute(Action action) {
        List selectedItems = this.owner.canvas.getSelectedItems();
        // An empty or null selection skips selecting and only repaints.
        if (selectedItems != null && selectedItems.size() > 0) {
            ArrayList arrayList = new ArrayList();
            // Non-cell items are ignored; because one list is shared across all start cells, a
            // cell reached from two of them appears once.
            for (Object next : selectedItems) {
                if (next instanceof LayeringCell) {
                    addUsedItems((LayeringCell) next, arrayList);
                }
            }
            // The selection keeps discovery order: each start cell, then the cells reached from it
            // depth-first.
            LayeringItem[] items = new LayeringItem[arrayList.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = (LayeringItem) arrayList.get(i);
            }
            this.owner.canvas.diagramController.select(items, true, true, true);
        }
        this.owner.canvas.repaint();
    }

    protected void addUsedItems(LayeringCell layeringCell, List list) {
        // The list serves as the visited set; a cell already present ends the branch, so link
        // cycles terminate.
        if (!list.contains(layeringCell)) {
            list.add(layeringCell);
            // A cell with its own links follows only those and returns, never looking into its
            // sub-grid.
            if (layeringCell.getLinkCount() > 0) {
                Iterator linkIterator = layeringCell.linkIterator();
                while (linkIterator.hasNext()) {
                    // Each link is cast to the layering Override type and its target is visited
                    // recursively, without any scope check; deep chains add one stack frame per
                    // cell.
                    addUsedItems(((com.miretra.foundation.layering.Override) linkIterator.next()).getTarget(), list);
                }
                return;
            }

            // Without direct links, the links of every cell in the sub-grid, taken from
            // getCells(true), are followed instead.
            if (layeringCell.hasSubGrid()) {
                Iterator cellIterator = layeringCell.getSubGrid().getCells(true).iterator();
                while (cellIterator.hasNext()) {
                    LayeringCell subCell = (LayeringCell) cellIterator.next();
                    Iterator subLinkIterator = subCell.linkIterator();
                    while (subLinkIterator.hasNext()) {
                        addUsedItems(((com.miretra.foundation.layering.Override) subLinkIterator.next()).getTarget(), list);
                    }
                }
            }
        }
    }
}
