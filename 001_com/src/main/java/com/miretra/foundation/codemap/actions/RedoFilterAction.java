/*
 * Re-applies the next filter step of the enabled set and records the items it touched. getLabel
 * refuses when nothing can be redone, reads the next filter and asks the context's fatSummary for
 * a blocker. When there is no blocker, it records the model items of that filter's leaf
 * operations, or the filter's own item when it is not composite. The action refreshes the view and
 * keeps the selection.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.restructuring.CompositeAction;
import com.miretra.foundation.restructuring.RestructureAction;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.logging.HeadwayLogger;

import java.util.Iterator;

public class RedoFilterAction extends CodeMapAction {

    public RedoFilterAction(TangleMetrics context, LevelizedStructureMap codeMap) {
        super(context, codeMap);
    }

    @Override
    public boolean clearsSelection() {
        return false;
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
    public String getLabel() {

        try {

            if (!context.getSetList().getEnabledSet().canRedoFilter())
                return "Can't redo filter.";

            // This is read before fatSummary is called, and the items recorded below come from
            // this action.
            RestructureAction action = context.getSetList().getEnabledSet().getNextFilter();

            String blocker = context.fatSummary();
            // At a filter boundary the blocker is wrapped in an explanatory message. Elsewhere it
            // is returned unchanged, and no items are recorded in either case.
            if (blocker != null) {
                if (context.getView().isFilterBoundary())
                    return "Cannot redo filter beyond this point, I'm afraid. Try unfiltering items \n[" + blocker + "].";
            } else {
                // no blocker 
                if (action instanceof CompositeAction) {
                    Iterator<RestructureAction> iter = ((CompositeAction) action).getLeafActions().iterator();
                    while (iter.hasNext())
                        getCells().add(iter.next().getModelItem());
                } else {
                    getCells().add(action.getModelItem());
                }
            }
            return blocker;
        } catch (Exception e) {
            HeadwayLogger.info("[Error] " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
            return "Cannot redo filter beyond this point, I'm afraid. Try unfiltering items \n[" + e.getMessage() + "].";
        }

    }


}
