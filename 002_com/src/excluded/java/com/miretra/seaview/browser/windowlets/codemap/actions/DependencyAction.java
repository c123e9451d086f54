/*
 * Offers adding a dependency between exactly two selected leaf nodes. onChanged recomputes the
 * ordered pair in the shared items array on each selection change and sets the action text and
 * enabled state from it. createCommand later builds an AddDependencyCommand from that same pair,
 * so it depends on onChanged having run for the current selection.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.edit.commands.AddDependencyCommand;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.LeafNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.layering.connector.DiagramOpActionHandler;

class DependencyAction extends DiagramOpActionHandler {

    /**
     * Slot 0 holds the using leaf and slot 1 the used leaf; null in either slot means no
     * dependency is offered.
     */
    final LeafNode[] items = new LeafNode[2];
    final boolean reversed;
    final CodeMapActions2 owner;

    public DependencyAction(CodeMapActions2 actions, boolean flag) {
        this(actions, actions.actionFactory.createAction("Dependency", null), flag);
    }

    public DependencyAction(CodeMapActions2 actions, HandledAction ha, boolean flag) {
        super(actions, ha);
        this.owner = actions;
        reversed = flag;
    }

    @Override
    protected void onChanged(LayeringItem[] layeringitems) {
        // pair aliases items, so both assignments clear the same array before each recompute.
        LeafNode[] pair = items;
        items[1] = null;
        pair[0] = null;
        if (owner.controller.isEditingEnabled()
                && owner.controller.getBrowserContext().getWorkspace().isEditable()
                && layeringitems != null && layeringitems.length == 2) {
            for (int i = 0; i < layeringitems.length; i++) {
                if ((layeringitems[i] instanceof LayeringCell)) {
                    LayeringCell layeringcell = ((LayeringCell) layeringitems[i]);
                    if (layeringcell.getPattern() != null
                            && layeringcell.getPattern().getNode() != null) {
                        HiNode hinode = layeringcell.getPattern()
                                .getNode();
                        // Non-leaf nodes, unbound cells and non-cell items leave their slot null,
                        // which later disables the action.
                        if (hinode.isLeaf()) {
                            items[i] = (LeafNode) hinode;
                        }
                    }
                }
            }

            // Reversing swaps the slots: selecting A then B gives B uses A instead of A uses B.
            if (reversed) {
                LeafNode first = items[0];
                items[0] = items[1];
                items[1] = first;
            }
            if (items[0] != null && items[1] != null) {
                Edge edge = items[0].getGraphNode().findEdge(items[1].getGraphNode());
                // If the graph already has an edge between the two nodes but the first node's view
                // cannot find it, the pair is dropped.
                if (edge != null
                        && items[0].getView().findEdge(edge) == null) {
                    items[0] = null;
                }
                // A pair whose first node is already related to the second is also dropped.
                if (items[0] != null
                        && items[0].isRelatedTo(items[1])) {
                    items[0] = null;
                }
            }
        }

        if (items[0] != null && items[1] != null) {
            // Both names use getName(false); e.g. leaves named Foo and Bar give the text
            // Dependency "Foo uses Bar".
            getHandledAction().setText("Dependency \"" + items[0].getName(false) + " uses "
                    + items[1].getName(false) + "\"");
        } else {
            getHandledAction().setText("Nothing to add");
        }
        setActionEnabled(owner.canvas.getDiagramModel() != null && items[0] != null &&
                items[1] != null);
    }

    @Override
    protected LayeringNode createCommand() {

        return new AddDependencyCommand(owner.controller.getBrowserContext()
                .getWorkspace(), owner.controller.getBrowserContext().getSession().getModel(),
                items[0], items[1]);

    }
}
