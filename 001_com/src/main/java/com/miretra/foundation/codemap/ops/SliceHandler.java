/*
 * Sets the cluster mode chosen by the "value" index into ClusterModeAction.modes. It then chains
 * the partition and grouping ops, using the query values stored under their op names. Finally it
 * delegates to NodeIdHandler with the same maps, so the response is built from the "id" parameter.
 * The first registered id is printed before and after the mode changes.
 */
package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.codemap.LabelPair;
import com.miretra.foundation.codemap.actions.ClusterModeAction;
import com.miretra.logging.HeadwayLogger;

import java.util.Map;

public class SliceHandler extends OpHandler {

    public static String opName = "slice";

    @Override
    public boolean handles(String opName) {
        return SliceHandler.opName.equals(opName);
    }

    @Override
    public OpResult perform(Map<String, String> paramMap, Map<String, String[]> queryMap, OpContext ctx) throws LabelPair {

        String[] modes = queryMap.get("value");
        if (modes != null && modes[0] != null) {
            String[] expandPartitions = queryMap.get("expandPartitions");
            Long[] selectedIdsIn = ctx.getCodeMap().getRegisteredIds();
            if (selectedIdsIn.length != 0) {
                System.out.println("In:" + selectedIdsIn[0]);
            }

            // A non-numeric or out-of-range mode index throws here, before any mode, partition or
            // grouping change is applied.
            ClusterModeAction action = new ClusterModeAction(ctx.getGraph(), ctx.getCodeMap(),

                    expandPartitions != null && expandPartitions[0] != null ? Boolean.parseBoolean(expandPartitions[0]) : false,

                    null, ClusterModeAction.modes[Integer.parseInt(modes[0])]);

            if (action.applyClusterMode())
                ctx.applyLayering(action);

            // These run after the cluster mode is applied, and each does nothing when its
            // "partition" or "grouping" parameter is absent.
            PartitionHandler.applyPartition(queryMap.get(PartitionHandler.opName), expandPartitions, ctx);
            GroupingHandler.applyGrouping(queryMap.get(GroupingHandler.opName), expandPartitions, ctx);

            Long[] selectedIdsOut = ctx.getCodeMap().getRegisteredIds();
            if (selectedIdsOut.length != 0) {
                System.out.println("Out:" + selectedIdsOut[0]);
            }
        }
        // set the id and reuse it
        String[] ids = queryMap.get("id");
        if (ids != null && ids.length != 0) {
            String[] newIds = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                newIds[i] = String.valueOf(ids[i]);
                HeadwayLogger.info("SPOT FROM LAST VID! : " + newIds[i]);
            }
            queryMap.put("id", newIds);
        }

        // NodeIdHandler runs even when no mode was given, so this op also serves as a plain id
        // lookup.
        OpHandler handler = new NodeIdHandler();
        return handler.perform(paramMap, queryMap, ctx);
    }

}
