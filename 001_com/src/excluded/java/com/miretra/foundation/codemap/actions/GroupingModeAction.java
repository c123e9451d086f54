package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.grouping.ClusterGroupingStrategy;
import com.miretra.foundation.grouping.GroupingStrategy;
import com.miretra.foundation.grouping.NoGroupingStrategy;
import com.miretra.foundation.grouping.TaggedGroupingStrategy;
import com.miretra.foundation.layering.runtime.LayerMarker;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;

import java.util.List;

/**
 * Group action that can switch the grouping strategy of the code map.
 */
public class GroupingModeAction extends GroupAction {

    public final GroupingStrategy grouping;

    public GroupingModeAction(TangleMetrics context, LevelizedStructureMap view, boolean all, List<LayerMarker> source,
                              GroupingStrategy grouping) {

        super(context, view, all, false, source);

        this.grouping = grouping;
    }

    /**
     * Compares by identity, so only the same strategy instance counts as unchanged; an equal but
     * distinct instance is still applied.
     */
    public final boolean applyGrouping() {
        if (codeMap.getGrouping() != grouping) {
            codeMap.setGrouping(grouping);
            return true;
        }

        return false;
    }


    // available grouping options

    public static final GroupingOption OPTIONS[] = new GroupingOption[]{
            new GroupingOption("No grouping", "groupTaggedPlus.gif", "No grouping", new NoGroupingStrategy()),
            new GroupingOption("Tangles and cohesive clusters", "groupClustersTangles.gif", "Auto-group both cohesive clusters and tangled items", new ClusterGroupingStrategy()),
            new GroupingOption("Tangles", "groupTangles.gif", "Auto-group tangled items", new ClusterGroupingStrategy(false)),
            new GroupingOption("Cohesive clusters", "groupClusters.gif", "Auto-group cohesive clusters (only kicks in when there are many items at a single scope)", new ClusterGroupingStrategy(true, false)),
            new GroupingOption("Tagged items", "groupTagged.gif", "Auto-group tagged items", new TaggedGroupingStrategy(true)),
            new GroupingOption("Tagged items plus any enclosed untagged items", "groupTaggedPlus.gif", "Auto-group tagged items plus any enclosed untagged items", new TaggedGroupingStrategy(false))

    };


}
