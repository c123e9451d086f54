package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;

import java.util.List;

/**
 * Base of the code map actions: not undoable, not modifying and enabled unless overridden; execute
 * returns null on success or a message.
 */
abstract class CodeMapAction extends EditContext {

    // restructuring context
    protected final TangleMetrics context;

    // the code map
    protected final LevelizedStructureMap codeMap;

    public CodeMapAction(TangleMetrics context, LevelizedStructureMap view) {
        this.context = context;
        this.codeMap = view;
    }

    @Override
    public boolean isUndoable() {
        return false;
    }

    @Override
    public boolean isModifying() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public LayeringItem getItem() {
        return null;
    }

    @Override
    public Diagram getEvaluation() {
        return codeMap.getGrid();
    }

    protected void addAllNodes() {

        // The raw List cast adds every cell the diagram collects as affected, a full refresh set.
        getGrids().addAll((List) codeMap.getGrid().collectCellsOrValues(true, true, true));

    }

}
