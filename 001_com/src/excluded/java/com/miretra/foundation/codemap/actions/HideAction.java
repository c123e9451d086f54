/*
 * Hides one node by passing it and the recursive flag to the restructuring factory, then running
 * the resulting operation through the context. Unlike the base, the action is undoable and
 * modifying, and it records the operation's node only when the context reports no message.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.restructuring.HideNodeAction;
import com.miretra.foundation.restructuring.actions.RestructuringFactory;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.logging.HeadwayLogger;

public class HideAction extends CodeMapAction {

    // node to hide
    private final HiNode node;

    // hide recursive?
    private final boolean recursive;

    public HideAction(TangleMetrics context, LevelizedStructureMap view, HiNode node, boolean recursive) {
        super(context, view);
        this.node = node;
        this.recursive = recursive;
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    @Override
    public boolean isModifying() {
        return true;
    }


    @Override
    public String getLabel() {

        try {

            HideNodeAction action = RestructuringFactory.hide(this.node, this.recursive);

            // A non-null status is the context's refusal and is returned as is. Exceptions are
            // logged and their message is returned instead.
            String status = context.execute(action);

            if (status == null) {
                getCells().add(action.getNode());
            }


            return status;
        } catch (Exception e) {
            HeadwayLogger.info("[Error] " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
            return e.getMessage();
        }
    }


}
