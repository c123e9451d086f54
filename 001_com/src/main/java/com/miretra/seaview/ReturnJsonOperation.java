package com.miretra.seaview;

import com.miretra.foundation.codemap.ops.OpContext;
import com.miretra.foundation.codemap.ops.OpHandler;
import com.miretra.foundation.codemap.ops.OpResult;
import com.miretra.foundation.codemap.ops.ViewResult;

import java.util.Map;

/** Returns the JSON rendering of the current context */
class ReturnJsonOperation extends OpHandler {

	/**
	 * handles compares this name exactly, case-sensitive. renderJson dispatches with it.
	 */
	public static String actionName = "OpHandler_ReturnJson";  

	@Override
	public boolean handles(String action) {
		return actionName.equals(action);
	}

	@Override
	public OpResult perform(Map<String, String> parameters,
			Map<String, String[]> overrides, OpContext context) {
		// Wraps the JSON rendering of the context in a ViewResult. The overrides are not used.
		return new ViewResult(toJson(context,parameters));  
	}

}
