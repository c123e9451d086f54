package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.restructuring.actions.RestructuringFactory;
import com.miretra.foundation.restructuring.actions.UnhideNodeAction;
import com.miretra.foundation.restructuring.context.RestructuringContext;
import com.miretra.logging.HeadwayLogger;

/**
 * Unhides one node through the restructuring context; a refused unhide sets noOp.
 */
public class UnhideAction extends CodeMapAction {

    private final HiViewNode node;

    public UnhideAction(RestructuringContext context, LevelizedStructureMap view, HiViewNode node) {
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
    public boolean isApplicable() {
        // Uses only the first affected node. An empty affected list makes get(0) throw, so call
        // this only after execute has added a node.
        if (getAffectedNodes() != null && getAffectedNodes().get(0) != null) {
            if (!((HiViewNode) getAffectedNodes().get(0)).isShown()) return false;
        }
        return true;
    }

    @Override
    public String execute() {

        try {
            if (node == null) {
                return "Nothing to unhide.";
            }

            // A null node never reaches the factory; it is rejected just above.
            UnhideNodeAction action = RestructuringFactory.unhide(node);

            String status = context.execute(action);

            if (status != null)
                noOp = true;
            else
                getAffectedNodes().add(action.getNode());

            return status;

        } catch (Exception e) {
            HeadwayLogger.info("[Error] " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
            return e.getMessage();
        }
    }


}
