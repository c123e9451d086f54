/*
 * Resolves the first "fqname" value to a node with the graph view's dot-separated name lookup. It
 * isolates that node by passing its timestamp, as a one-element id array, to an
 * IsolateNodesOperation applied through the context. A name that matches no node leaves the map
 * unchanged, and the current view is returned as JSON in every case.
 */
package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.codemap.LabelPair;
import com.miretra.foundation.codemap.actions.IsolateNodesOperation;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.logging.HeadwayLogger;

import java.util.Map;

/**
 * Isolates the node found by its fully qualified name.
 */
public class IsolateByFqnameHandler extends OpHandler {

	public static String opName = "isolate-by-fqname";

	@Override
	public boolean handles(String opName) {
		return IsolateByFqnameHandler.opName.equals(opName);
	}

	@Override
	public OpResult perform(Map<String, String> paramMap, Map<String, String[]> queryMap, OpContext ctx) throws LabelPair {
		String[] fqname = queryMap.get("fqname");

		if (fqname != null && fqname.length > 0) {
			String[] expandTarget = queryMap.get("expandTarget");
			String[] expandPartitions = queryMap.get("expandPartitions");

			String[] filter = queryMap.get("filter");

			// Find the node by its full name:
			HiNode isoNode = ctx.getGraph().getView().findNodeByName(fqname[0], '.');
			if (isoNode != null) {
				long id = isoNode.getTimestamp();

				// The node's timestamp serves as its id, the same string form IsolateByIdHandler
				// passes on from its "id" parameter.
				String[] ids = { Long.toString(id) };
				HeadwayLogger.info("    fnbpattern " + fqname[0] + " is found id : " +ids[0]);

				// Unlike the grouping and partition ops, missing expand flags default to true
				// here. The filter values are passed on as given, possibly null.
				ctx.applyLayering(new IsolateNodesOperation(ctx.getGraph(), ctx.getCodeMap(),
				// ids
						ids,

						expandPartitions != null && expandPartitions[0] != null ? Boolean.parseBoolean(expandPartitions[0]) : true,

						expandTarget != null && expandTarget[0] != null ? Boolean.parseBoolean(expandTarget[0]) : true,

						filter));
			}

		}

		return new ViewResult(toJson(ctx, paramMap));

	}

}
