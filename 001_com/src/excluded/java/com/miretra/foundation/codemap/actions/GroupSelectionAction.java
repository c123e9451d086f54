/*
 * Puts each selected non-group node into a group through the restructuring factory. collectNodes
 * picks the nodes out of the selected cells. getLabel runs one group operation per node in the
 * inherited node list through the context, and on success records the node of every leaf operation
 * as affected. Unlike the base, this action clears the map's selection afterwards.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.restructuring.MoveGroupOp;
import com.miretra.foundation.restructuring.RestructureAction;
import com.miretra.foundation.restructuring.actions.RestructuringFactory;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupSelectionAction extends NodeListAction {


    public GroupSelectionAction(TangleMetrics context, LevelizedStructureMap view, List<Cell> selected) {
        super(context, view, selected, true);

    }

    @Override
    protected ArrayList<HiNode> collectNodes(List<Cell> selected) {
        ArrayList<HiNode> nodes = new ArrayList<HiNode>();
        // The instanceof test also drops null entries. Group cells and cells lacking an item or
        // node are skipped, and duplicates are kept.
        if (selected != null && selected.size() > 0) {
            for (int i = 0; i < selected.size(); i++) {
                if (selected.get(i) instanceof Cell) {
                    Cell c1 = (Cell) selected.get(i);
                    if (!c1.isGroup() && c1.getItem() != null && c1.getItem().getNode() != null)
                        nodes.add(c1.getItem().getNode());
                }
            }
        }
        return nodes;
    }

    @Override
    protected MoveGroupOp buildNodeAction(HiNode node) {
        return RestructuringFactory.groupNode(node);
    }

    @Override
    public boolean clearsSelection() {
        return true;
    }

    @Override
    public String getLabel() {
        try {

            String status = null;
            MoveGroupOp group = null;

            for (HiNode node : nodes) {

                group = buildNodeAction(node);
                String s = context.execute(group);

                // A refusal does not stop the loop, and messages are joined with semicolons.
                // Refusals "a" then "b" yield "a;b", while the other nodes are still grouped.
                if (s != null) {
                    status = status != null ? status + ";" + s : s;
                } else {
                    Iterator<RestructureAction> iter = group.getLeafActions().iterator();
                    while (iter.hasNext())
                        getCells().add(iter.next().getNode());
                }
            }


            // Null means every operation succeeded, which includes the case where there were no
            // nodes at all.
            return status;
        } catch (Exception e) {

            HeadwayLogger.info("[Error] " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
            return e.getMessage();
        }
    }


}
