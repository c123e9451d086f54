/*
 * Selects every collapsed cell whose ancestors are all expanded and whose state, read at index 2,
 * is 1 or 3. onChanged enables the action whenever a diagram model exists. execute scans all
 * cells, collects the matches, and hands them to the diagram controller as one selection.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.util.StateUtils;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.layering.connector.LayeringAction;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Action;

public class SelectFeedbackItemsAction extends LayeringAction {
    final CodeMapActions owner;

    public SelectFeedbackItemsAction(CodeMapActions codeMapActions, HandledAction handledAction) {
        super(codeMapActions, handledAction);
        this.owner = codeMapActions;
    }

    @Override
    protected void onChanged(LayeringItem[] items) {
        if (this.owner.canvas.getDiagramModel() != null) {
            setActionEnabled(true);
        } else {
            setActionEnabled(false);
        }
    }

    @Override
    public void execute(Action action) {
        if (this.owner.canvas.getDiagramModel() != null) {
            ArrayList arrayList = new ArrayList();
            // Each element of getCells(true, true) is cast to LayeringCell, so any other element
            // type throws ClassCastException.
            Iterator it = this.owner.canvas.getDiagramModel().getCells(true, true).iterator();
            while (it.hasNext()) {
                LayeringCell layeringCell = (LayeringCell) it.next();
                // Runtime cells read their state through StateUtils from the LSRCell state; other
                // cells read it from the node bound to their pattern.
                if (layeringCell instanceof LSRCell && layeringCell.hasAllAncestorsExpanded() && !layeringCell.isExpanded()) {
                    int runtimeState = StateUtils.getState(((LSRCell) layeringCell).getState(), 2);
                    if (runtimeState == 3 || runtimeState == 1) {
                        arrayList.add(layeringCell);
                    }
                } else if (!layeringCell.hasLiteralPattern() && layeringCell.hasAllAncestorsExpanded() && !layeringCell.isExpanded()) {
                    HiNode node = layeringCell.getPattern().getNode();
                    if (node != null) {
                        int state = node.getState(2);
                        if (state == 3 || state == 1) {
                            arrayList.add(layeringCell);
                        }
                    }
                }
            }
            // With no matches the method returns before repaint, leaving the current selection
            // untouched.
            if (arrayList.size() == 0) {
                return;
            }
            LayeringItem[] items = new LayeringItem[arrayList.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = (LayeringItem) arrayList.get(i);
            }
            // Items keep the order of getCells; the three true flags are passed unchanged to
            // select.
            this.owner.canvas.diagramController.select(items, true, true, true);
        }
        // The repaint also runs when no diagram model exists.
        this.owner.canvas.repaint();
    }
}
