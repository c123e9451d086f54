/*
 * Undoes the current filter step of the enabled set, once or repeatedly, and records the items
 * that filter touched. getLabel either calls undoOne once or loops over it while filters remain.
 * undoOne checks the set, reads the current filter and asks the context's tangleSummary for a
 * blocker. On success it records the model items of the filter's leaf operations, or the filter's
 * own item.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.restructuring.CompositeAction;
import com.miretra.foundation.restructuring.RestructureAction;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.logging.HeadwayLogger;

import java.util.Iterator;

public class UndoFilterAction extends UndoActionBase {

    private final boolean untilEmpty;

    public UndoFilterAction(TangleMetrics context, LevelizedStructureMap codeMap, boolean untilEmpty) {
        super(context, codeMap);
        this.untilEmpty = untilEmpty;
    }

    @Override
    public String getLabel() {

        if (untilEmpty) {
            String status = null;
            // With untilEmpty, every message is joined with newlines. The loop runs only while
            // canUndoFilter stays true, and ends early once undoOne reports a message.
            while (context.getSetList().getEnabledSet().canUndoFilter()) {
                String m = undoOne();
                if (m != null) {
                    if (status == null)
                        status = m;
                    else
                        status += "\n" + m;
                    break;
                }
            }
            // Null when the loop ends because no filter is left to undo, including when none was
            // there at the start.
            return status;
        } else {
            return undoOne();
        }
    }

    private String undoOne() {
        try {

            // Rechecked here so the single-step path is guarded too.
            if (!context.getSetList().getEnabledSet().canUndoFilter())
                return "Can't undo.";

            RestructureAction action = context.getSetList().getEnabledSet().getCurrentFilter();

            String blocker = context.tangleSummary();
            // At a filter boundary the blocker is returned unchanged. Elsewhere it falls through
            // to the longer advice message below. No items are recorded in either case.
            if (blocker != null) {
                if (context.getView().isFilterBoundary())
                    return blocker;
            } else {
                // no blocker
                if (action instanceof CompositeAction) {
                    Iterator<RestructureAction> iter = ((CompositeAction) action).getLeafActions().iterator();
                    while (iter.hasNext())
                        getCells().add(iter.next().getModelItem());
                } else {
                    getCells().add(action.getModelItem());
                }

                return blocker;
            }

            return "Cannot undo filter beyond this point, I'm afraid. Try clearing or undoing some actions. \n[" + blocker + "]";
        } catch (Exception e) {
            HeadwayLogger.info("[Error] " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
            // An exception becomes the same advice message, carrying the exception text.
            return "Cannot undo filter beyond this point, I'm afraid. Try clearing or undoing some actions \n[" + e.getMessage() + "].";
        }
    }


}
