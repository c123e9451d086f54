/*
 * Undoes as much as the enabled set allows, working on filters first and then on plain steps. It
 * returns the first blocker met, or null when done, and records no affected items.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.logging.HeadwayLogger;

public class UndoAllAction extends UndoActionBase {

    public UndoAllAction(TangleMetrics context, LevelizedStructureMap codeMap) {
        super(context, codeMap);
    }

    @Override
    public String getLabel() {

        try {
            while (context.getSetList().getEnabledSet().canUndoFilter()) {
                String filterBlocker = context.tangleSummary();
                // When a filter undo is blocked, the code falls back to undoing plain steps until
                // none remain or one is blocked. If there was no plain step to undo, the filter's
                // blocker is returned. Otherwise the outer loop tries the filter again.
                if (filterBlocker != null) {
                    if (!context.getSetList().getEnabledSet().canUndo()) {
                        return filterBlocker;
                    }

                    while (context.getSetList().getEnabledSet().canUndo()) {
                        String blocker = context.summary();
                        if (blocker != null) {
                            return blocker;
                        }
                    }
                }

            }

            // Undoes the plain steps that are left after the filter loop ends.
            while (context.getSetList().getEnabledSet().canUndo()) {
                String blocker = context.summary();
                if (blocker != null) {
                    return blocker;
                }
            }

        } catch (Exception e) {
            HeadwayLogger.info("[Error] " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
            return "Cannot undo beyond this point, I'm afraid. Try unfiltering items \n[" + e.getMessage() + "].";
        }

        return null;
    }

}
