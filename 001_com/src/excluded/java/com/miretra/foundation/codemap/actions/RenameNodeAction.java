/*
 * Renames a single selected node through a rename operation run by the context. The constructor
 * takes the node only when exactly one cell is selected. getLabel then checks the node and the
 * name, runs the operation and records its model item on success.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.restructuring.RenameNode;
import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.logging.HeadwayLogger;

import java.util.List;

public class RenameNodeAction extends CodeMapAction {

    protected final HiNode node;
    public String newName;

    public RenameNodeAction(TangleMetrics context, LevelizedStructureMap view, String newName, List<Cell> selected) {
        super(context, view);
        this.newName = newName;

        // Zero or several selected cells leave node null, and getLabel reports that without
        // marking a no-op.
        if (selected != null && selected.size() == 1) {
            this.node = selected.get(0).getItem().getNode();
        } else {
            this.node = null;
        }
    }

    @Override
    public boolean isModifying() {
        return true;
    }

    @Override
    public String getLabel() {

        try {

            String status = null;

            if (this.node == null)
                return "No node to rename.";

            // A null name is a no-op that still returns null, the success value. newName is public
            // and not final, so it may be set after construction and before getLabel runs.
            if (this.newName == null) {
                noOp = true;
                return status;
            }

            RenameNode rename = RSOpFactory.createRenameNode(this.node, this.newName);

            status = context.execute(rename);

            // A refusal marks the action a no-op and returns the context's message unchanged.
            if (status != null) {
                noOp = true;
            } else {
                getCells().add(rename.getModelItem());
            }
            return status;
        } catch (Exception e) {
            HeadwayLogger.info("[Error] " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
            return e.getMessage();
        }
    }


}
