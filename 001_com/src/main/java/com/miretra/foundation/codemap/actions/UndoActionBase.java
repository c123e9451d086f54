package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;

/**
 * Base of the undo actions: an undo changes the restructured model, so it is modifying and the
 * view is refreshed after it ran, like its redo twin RedoFilterAction.
 */
abstract class UndoActionBase extends CodeMapAction {

    public UndoActionBase(TangleMetrics context, LevelizedStructureMap codeMap) {
        super(context, codeMap);
    }

    @Override
    public boolean isModifying() {
        return true;
    }

    /**
     * Both flags are true for every undo action unless a subclass overrides them.
     */
    @Override
    public boolean refreshesView() {
        return true;
    }

}
