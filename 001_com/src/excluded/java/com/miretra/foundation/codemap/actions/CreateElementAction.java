/*
 * Adds a new element for the given node, using the node's grandparent as the parent, and reports
 * the outcome as the label string. getLabel builds the add action and lets the tangle context
 * summarize it. On success it records the new node in the action's cells, so a null return means
 * success.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.foundation.restructuring.actions.AddElementAction;
import com.miretra.foundation.restructuring.actions.ElementActions;
import com.miretra.logging.HeadwayLogger;

public class CreateElementAction extends CodeMapAction {

	private final HiNode element;

	public CreateElementAction(TangleMetrics context, LevelizedStructureMap codeMap,
			HiNode element) {
		super(context, codeMap);

		this.element = element;
	}

	public boolean isRecordable() {
		return true;
	}

	public boolean isExpansion() {
		return false;
	}

	public String getLabel() {
		AddElementAction a = null;
		try {
			// Both getParent calls must return non-null; a failure here lands in the catch, and
			// its message is returned as the error.
			a = ElementActions.createElement(element, element.getParent()
					.getParent());

			String error = context.summarizeAction(a);
			if (error == null) {
				getCells().add(a.getNode());
			}
			return error;
		} catch (Exception e) {
			HeadwayLogger.info("[Error] " + e.getMessage());
			HeadwayLogger.logStackTrace(e);
			return e.getMessage();
		}

	}
}
