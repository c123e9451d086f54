/*
 * Passes the "id" query values straight to an IsolateNodesOperation, together with the "filter"
 * values and two expand flags. It applies the operation through the context and then returns the
 * view as JSON.
 */
package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.codemap.LabelPair;
import com.miretra.foundation.codemap.actions.IsolateNodesOperation;

import java.util.Map;

public class IsolateByIdHandler extends OpHandler {

    public static String opName = "isolate-by-id";

    @Override
    public boolean handles(String opName) {
        return IsolateByIdHandler.opName.equals(opName);
    }

    @Override
    public OpResult perform(Map<String, String> paramMap, Map<String, String[]> queryMap, OpContext ctx) throws LabelPair {
        String[] ids = queryMap.get("id");

        // Ids are not parsed or checked here, and an absent or empty "id" leaves the map as it is.
        // Missing expand flags default to true, not false as in the partition op.
        if (ids != null && ids.length > 0) {
            String[] filter = queryMap.get("filter");
            String[] expandTarget = queryMap.get("expandTarget");
            String[] expandPartitions = queryMap.get("expandPartitions");

            ctx.applyLayering(new IsolateNodesOperation(ctx.getGraph(), ctx.getCodeMap(),
            // ids
                    ids,

                    expandPartitions != null && expandPartitions[0] != null ? Boolean.parseBoolean(expandPartitions[0]) : true,

                    expandTarget != null && expandTarget[0] != null ? Boolean.parseBoolean(expandTarget[0]) : true,

                    filter));
        }

        return new ViewResult(toJson(ctx, paramMap));
    }
}
