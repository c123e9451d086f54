/*
 * Runs an unhide operation for one node through the context's summarizeAction. getLabel records
 * the operation's model item on success and marks a refusal as a no-op. isAvailable reads the
 * affected list, so its answer depends on what an earlier run recorded. The view is refreshed
 * afterwards.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.UnhideNode;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.logging.HeadwayLogger;

public class UnhideAction extends CodeMapAction {

    private final HiNode node;

    public UnhideAction(TangleMetrics context, LevelizedStructureMap view, HiNode node) {
        super(context, view);
        this.node = node;
    }

    @Override
    public boolean refreshesView() {
        return true;
    }

    @Override
    public boolean isModifying() {
        return true;
    }

    @Override
    public boolean isAvailable() {
        // Uses only the first affected node. An empty affected list leaves the action available.
        if (getCells() != null && !getCells().isEmpty() && getCells().get(0) != null) {
            if (!getCells().get(0).isVisible()) return false;
        }
        return true;
    }

    @Override
    public String getLabel() {

        try {
            // A null node returns the message without marking a no-op.
            if (node == null) {
                return "Nothing to unhide.";
            }

            UnhideNode action = RSOpFactory.createUnhideNode(node);

            String status = context.summarizeAction(action);

            // A non-null status is the refusal. Only a successful run adds the model item, which
            // isAvailable then checks.
            if (status != null)
                noOp = true;
            else
                getCells().add(action.getModelItem());

            return status;

        } catch (Exception e) {
            HeadwayLogger.info("[Error] " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
            return e.getMessage();
        }
    }


}
