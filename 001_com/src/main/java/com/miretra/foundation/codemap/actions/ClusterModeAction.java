/*
 * Combines the group action with a filter pair to install as the code map's selector; the group
 * action is built so that it selects the root when there is nothing to group. applyClusterMode
 * does the install and reports whether anything changed. The static modes table holds four
 * built-in pairs, and indexOf maps a pair back to its slot.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.hiView.filter.DefaultFilter;
import com.miretra.foundation.hiView.filter.FilterPair;
import com.miretra.foundation.hiView.filter.TypedFilter;
import com.miretra.foundation.hiView.builder.ExpandableFilter;
import com.miretra.foundation.hinode.DirectRollup;
import com.miretra.foundation.scope.MetaPackageRule;
import com.miretra.foundation.scope.NestedFolderRule;
import com.miretra.foundation.layering.runtime.LayerMarker;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;

import java.util.List;

/**
 * Group action that can switch the cluster mode of the code map.
 */
public class ClusterModeAction extends GroupAction {

    public final FilterPair clusterMode;

    public ClusterModeAction(TangleMetrics context, LevelizedStructureMap view, boolean all, List<LayerMarker> source,
                             FilterPair clusterMode) {

        super(context, view, all, true, source);

        this.clusterMode = clusterMode;
    }

    /**
     * The comparison is by reference, so an equal but distinct pair still replaces the selector.
     * The result is true only when a replacement happened.
     */
    public final boolean applyClusterMode() {
        if (codeMap.getSelector() != clusterMode) {
            codeMap.setSelector(clusterMode);
            return true;
        }
        return false;
    }

    public static final FilterPair[] modes = new FilterPair[]{
            new DefaultFilter(),
            new FilterPair(new MetaPackageRule(), new TypedFilter(), true),
            new FilterPair(new NestedFolderRule(), new DirectRollup(false), true),
            new FilterPair(new ExpandableFilter(), new DirectRollup(false), true)
    };


    /**
     * Matching is by reference against the shared instances in modes, so only those exact objects
     * are found. Any other pair yields null rather than -1, and unboxing that null into an int
     * throws.
     */
    public static final Integer indexOf(FilterPair m) {
        for (int i = 0; i < modes.length; i++) {
            if (modes[i] == m) return i;
        }
        return null;
    }


}
