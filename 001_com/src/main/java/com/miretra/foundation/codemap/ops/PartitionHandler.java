/*
 * Reads the "value" query parameter as an index into GroupingModeAction.OPTIONS and builds an
 * action with that option's strategy. The action is applied as layering only when applyGrouping
 * returns true, and the view is then returned as JSON.
 */
package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.codemap.actions.GroupingModeAction;

import java.util.Map;

/**
 * Handles the partition op by applying a {@link GroupingModeAction}.
 */
public class PartitionHandler extends OpHandler {

    public static String opName = "partition";

    @Override
    public boolean handles(String opName) {
        return PartitionHandler.opName.equals(opName);
    }

    @Override
    public OpResult perform(Map<String, String> paramMap, Map<String, String[]> qmap, OpContext ctx) {

        String[] partitions = qmap.get("value");
        String[] expandPartitions = qmap.get("expandPartitions");

        if (partitions != null && partitions[0] != null)
            applyPartition(partitions, expandPartitions, ctx);

        return new ViewResult(toJson(ctx, paramMap));
    }

    /**
     * Static so SliceHandler can chain it. The value must be a decimal index: "2" selects
     * OPTIONS[2]. A non-number throws NumberFormatException, and an index out of range throws
     * ArrayIndexOutOfBoundsException. Returns the applyLayering result or null.
     */
    public static String applyPartition(String[] partitions, String[] expandPartitions, OpContext ctx) {
        if (partitions != null && partitions[0] != null) {
            GroupingModeAction action = new GroupingModeAction(ctx.getGraph(), ctx.getCodeMap(),

                    expandPartitions != null && expandPartitions[0] != null ? Boolean.parseBoolean(expandPartitions[0]) : false,

                    null, GroupingModeAction.OPTIONS[Integer.parseInt(partitions[0])].strategy);

            if (action.applyGrouping())
                return ctx.applyLayering(action);
        }
        
        return null;
    }
}
