/*
 * Builds a wrap operation from the selected nodes, a target parent and a name, and runs it through
 * the context. The constructor flattens the selection into a duplicate-free node list, expanding
 * group cells through the node collector, and takes the target parent from that list. getLabel
 * checks the list and the name before running the operation, then records the resulting node. The
 * action is modifying but not undoable.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.restructuring.actions.NodeCollector;
import com.miretra.foundation.restructuring.RestructureAction;
import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoveAction extends CodeMapAction {

    protected String name = null;
    protected HiNode targetParent = null;
    protected ArrayList<HiNode> nodes = null;

    public MoveAction(TangleMetrics context, LevelizedStructureMap view, String name, List<Cell> selected) {

        super(context, view);
        this.name = name;

        // The map uses each node as its own key, so a node reached both directly and through a
        // group cell is kept once. With no selection, nodes stays null and checkNodes reports it.
        if (selected != null && selected.size() > 0) {
            // collect the nodes
            HashMap<HiNode, HiNode> h = new HashMap<HiNode, HiNode>();

            for (int i = 0; i < selected.size(); i++) {
                Cell cell = (Cell) selected.get(i);
                if (cell.isGroup()) {
                    NodeCollector.collectInto(cell, h);
                } else {
                    if (cell.getItem() != null && cell.getItem().getNode() != null)
                        h.put(cell.getItem().getNode(), cell.getItem().getNode());
                }
            }

            // HashMap iteration order is unspecified, so the first node, whose parent becomes the
            // target, need not be the first one selected.
            nodes = new ArrayList<HiNode>(h.values());

            if (!nodes.isEmpty())
                targetParent = nodes.get(0).getParent();
        }
    }

    @Override
    public boolean isUndoable() {
        return false;
    }

    @Override
    public boolean isModifying() {
        return true;
    }


    /**
     * Returns null when there is at least one node. Otherwise it marks the action a no-op and
     * returns the message.
     */
    public String checkNodes() {
        if (nodes == null || nodes.size() == 0) {
            noOp = true;
            return "No nodes to move";
        }

        return null;
    }

    @Override
    public String getLabel() {
        try {
            String result = checkNodes();

            if (result != null) {
                return result;
            }

            if (this.name != null) {

                RestructureAction rename = RSOpFactory.createWrap(nodes, targetParent, this.name);

                String status = context.execute(rename);

                if (status == null) {
                    getCells().add(rename.getNode());
                }
                return status;
            }
            // Reached only with a null name, which also counts as a no-op.
            noOp = true;
            return "No name.";
        } catch (Exception e) {

            HeadwayLogger.info("[Error] " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
            return e.getMessage();
        }
    }


}
