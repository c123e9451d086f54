/*
 * Pairs the group action, built without root selection, with a partitioner to install as the code
 * map's sort order. applyGrouping installs it and reports whether the map changed. OPTIONS lists
 * six built-in choices, each with a title, an icon file name, a description and its partitioner,
 * for callers to offer.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.partition.BaseTidier;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.partition.NullPartitioner;
import com.miretra.foundation.partition.TagPartitioner;
import com.miretra.foundation.layering.runtime.LayerMarker;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;

import java.util.List;

/**
 * Group action that can switch the grouping strategy of the code map.
 */
public class GroupingModeAction extends GroupAction {

    public final Partitioner grouping;

    public GroupingModeAction(TangleMetrics context, LevelizedStructureMap view, boolean all, List<LayerMarker> source,
                              Partitioner grouping) {

        super(context, view, all, false, source);

        this.grouping = grouping;
    }

    /**
     * The comparison is by reference. Passing the instance already set returns false and leaves
     * the map untouched. Any other instance, even an equivalent one, replaces it and returns true.
     */
    public final boolean applyGrouping() {
        if (codeMap.getSortOrder() != grouping) {
            codeMap.setSortOrder(grouping);
            return true;
        }

        return false;
    }


    // available grouping options

    public static final GroupingOption OPTIONS[] = new GroupingOption[]{
            new GroupingOption("No grouping", "groupTaggedPlus.gif", "No grouping", new NullPartitioner()),
            new GroupingOption("Tangles and cohesive clusters", "groupClustersTangles.gif", "Auto-group both cohesive clusters and tangled items", new BaseTidier()),
            new GroupingOption("Tangles", "groupTangles.gif", "Auto-group tangled items", new BaseTidier(false)),
            new GroupingOption("Cohesive clusters", "groupClusters.gif", "Auto-group cohesive clusters (only kicks in when there are many items at a single scope)", new BaseTidier(true, false)),
            new GroupingOption("Tagged items", "groupTagged.gif", "Auto-group tagged items", new TagPartitioner(true)),
            new GroupingOption("Tagged items plus any enclosed untagged items", "groupTaggedPlus.gif", "Auto-group tagged items plus any enclosed untagged items", new TagPartitioner(false))

    };


}
