/*
 * Decides whether the selection can be wrapped into a new parent, and builds a WrapNameAction that
 * prompts for that parent's name. onChanged gathers the nodes behind the selected cells into a map
 * used as a set, then requires all of them to share one parent.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import java.util.HashMap;
import java.util.Iterator;

class WrapAction extends com.miretra.widgets.layering.connector.DiagramOpActionHandler {

    final CodeMapActions2 owner;

    public WrapAction(CodeMapActions2 owner) {
        super(owner, owner.actionFactory.createAction("Wrap", "wrap.gif", "Move the selected item(s) into a new parent at the same scope"));
        this.owner = owner;
    }

    @Override
    protected void onChanged(com.miretra.foundation.layering.LayeringItem[] selection) {
        boolean mayDo = false;

        if (owner.controller.isEditable() && owner.controller.getSession().getRestructuring().isEnabled()) {

            if (selection != null && selection.length > 0) {
                mayDo = true;

                // Used as a set of nodes: the keys are the nodes and the values put here are null,
                // so a node added twice is stored once.
                HashMap mapOfContainerNodes = new HashMap();

                for (int i = 0; i < selection.length; i++) {
                    if (selection[i] instanceof com.miretra.foundation.layering.LayeringCell) {

                        com.miretra.foundation.layering.LayeringCell cell = (com.miretra.foundation.layering.LayeringCell) selection[i];

                        // A group cell adds the nodes that CellNodes.collect finds for it; a plain
                        // cell must be backed by a node.
                        if (cell.isGroup()) {
                            com.miretra.foundation.codemap.ops.CellNodes.collect(cell, mapOfContainerNodes);
                        } else {
                            if (cell.getModelItem() == null || cell.getModelItem().getHiNode() == null) {
                                mayDo = false;
                                break;
                            }
                            mapOfContainerNodes.put(cell.getModelItem().getHiNode(), null);
                        }

                    } else {
                        // Any selected item that is not a cell turns wrapping off.
                        mayDo = false;
                        break;
                    }
                }

                // All collected nodes must share the same parent
                if (mayDo) {
                    // An empty set leaves nothing to wrap, for example when the only selected
                    // groups add no nodes.
                    if (mapOfContainerNodes.size() == 0) {
                        mayDo = false;
                    } else {
                        com.miretra.foundation.hinode.HiNode sameParent = null;

                        for (Iterator i = mapOfContainerNodes.keySet().iterator(); mayDo && i.hasNext(); ) {
                            com.miretra.foundation.hinode.HiNode hiNode = (com.miretra.foundation.hinode.HiNode) i.next();

                            if (sameParent == null) {
                                sameParent = hiNode.getParent2();
                            } else {
                                // Parents are compared by identity through getParent2. For
                                // example, nodes A and B under one parent pass, but adding C from
                                // another parent turns wrapping off.
                                if (sameParent != hiNode.getParent2())
                                    mayDo = false;
                            }
                        }
                    }
                }

            }

        }

        setAllowed(owner.canvas.getDiagram() != null && mayDo);
    }

    @Override
    protected com.miretra.foundation.layering.LayeringNode buildOperation() {
        // Builds from the canvas's selected items, not the array that onChanged saw.
        return new WrapNameAction(this, owner.controller.getSession().getRestructuring(), owner.controller.getSession().getCodeMapState().getSpec(), null, owner.canvas.getSelectedItems());
    }

}
