/*
 * Adds an edge between two leaf nodes through a restructuring operation passed to the context's
 * summarizeAction. getLabel validates both endpoints and builds the operation. When the context
 * returns no message, it records the operation's model item plus every grid cell. The action
 * refreshes the view, counts as structural and modifying, and keeps the selection.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.logging.HeadwayLogger;

public class AddEdgeAction extends CodeMapAction {

    private final HiNode from;
    private final HiNode to;

    public AddEdgeAction(TangleMetrics context, LevelizedStructureMap view, HiNode from, HiNode to) {
        super(context, view);
        this.from = from;
        this.to = to;
    }

    @Override
    public boolean refreshesView() {
        return true;
    }

    @Override
    public boolean isStructural() {
        return true;
    }

    @Override
    public boolean isModifying() {
        return true;
    }

    @Override
    public boolean clearsSelection() {
        return false;
    }

    @Override
    public String getLabel() {

        Object status = null;

        try {

            // Both endpoints must be non-null leaves. A null or non-leaf node yields the message
            // without touching the context.
            if (from == null || to == null || !from.isLeaf() || !to.isLeaf())
                return "Invalid from or to node. Edge cannot be added.";

            // The restructuring class is written fully qualified because this class has the same
            // simple name.
            com.miretra.foundation.restructuring.AddEdgeAction action = RSOpFactory.createAddEdge(from, to);

            String status1 = context.summarizeAction(action);

            if (status1 == null) {
                getCells().add(action.getModelItem());
                addAllNodes();
            }

            return status1;

        } catch (Exception e) {
            HeadwayLogger.info("[Error] " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
            return e.getMessage();
        }
    }


}
