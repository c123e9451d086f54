/*
 * Pairs the group action, built without root selection, with a collapse flag for the code map.
 * applyValue sets the map's collapsed state to that flag and returns true only when the state
 * differed.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.layering.runtime.LayerMarker;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;

import java.util.List;

/**
 * Group action that can switch the nesting flag of the code map.
 */
public class NestingAction extends GroupAction {

    final public boolean value;

    public NestingAction(TangleMetrics context, LevelizedStructureMap view, boolean all, List<LayerMarker> source, boolean b) {

        super(context, view, all, false, source);
        value = b;
    }

    public final boolean applyValue() {
        if (codeMap.isCollapsed() != value) {
            codeMap.setCollapsed(value);
            return true;
        }
        return false;
    }


}
