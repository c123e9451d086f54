/*
 * Turns the "value" query parameter into a NestingAction. When applyValue returns true, the action
 * is passed to the context's applyLayering, and the view is returned as JSON whether or not
 * anything changed.
 */
package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.codemap.actions.NestingAction;

import java.util.Map;

/*
 * Used to turn nesting on or off.
 */
public class GroupingHandler extends OpHandler {

	public static String opName = "grouping";

	@Override
	public boolean handles(String opName) {
		return GroupingHandler.opName.equals(opName);
	}

	@Override
	public OpResult perform(Map<String, String> paramMap, Map<String, String[]> qmap, OpContext ctx) {

		String[] groupings = qmap.get("value");
		String[] expandPartitions = qmap.get("expandPartitions");
		
		if (groupings != null && groupings[0] != null) {
			applyGrouping(groupings, expandPartitions, ctx);
		}

		return new ViewResult(toJson(ctx, paramMap));
	}

	/**
	 * Static so SliceHandler can reuse it. Only the exact text "on" gives true, so "off" or any
	 * other value gives false. Returns the applyLayering result, or null when no value is given or
	 * applyValue returns false.
	 */
	public static String applyGrouping(String[] groupings, String[] expandPartitions, OpContext ctx) {
		if (groupings != null && groupings[0] != null) {
			NestingAction action = new NestingAction(ctx.getGraph(), ctx.getCodeMap(),
			// expandPartitions
					expandPartitions != null && expandPartitions[0] != null ? Boolean.parseBoolean(expandPartitions[0]) : false,
					null,
					groupings[0].equals("on"));
			if (action.applyValue())
				return ctx.applyLayering(action);
		}

		return null;
	}
}
