/*
 * Undoes one step of the enabled set through the context's summary and returns any blocker. When
 * nothing blocks, every grid cell is recorded as affected. At a filter boundary the blocker is
 * wrapped in an explanatory message.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.logging.HeadwayLogger;

public class UndoAction extends UndoActionBase {

    public UndoAction(TangleMetrics context, LevelizedStructureMap codeMap) {
        super(context, codeMap);
    }

    @Override
    public String getLabel() {

        try {

            // Checked first, so an empty undo history gives a fixed message without calling the
            // context's summary.
            if (!context.getSetList().getEnabledSet().canUndo())
                return "Can't undo.";

            String blocker = context.summary();

            if (blocker == null) {
                addAllNodes();
                return blocker;
            }

            if (context.getView().isFilterBoundary())
                return "Cannot undo beyond this point, I'm afraid. Try unfiltering items.\n(" + blocker + ")";

            return blocker;
        } catch (Exception e) {
            HeadwayLogger.info("[Error] " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
            return "Cannot undo beyond this point, I'm afraid. Try unfiltering items \n[" + e.getMessage() + "].";
        }
    }

}
