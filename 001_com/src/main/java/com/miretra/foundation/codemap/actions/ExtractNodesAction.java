/*
 * Applies the node-list action to the selected cells, but each per-node step creates a named
 * element from the editor's name text, with includeChildren passed as the nesting flag. The
 * inherited getLabel loops over the collected nodes, summarizes each step and joins any errors.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.foundation.restructuring.MoveGroupOp;
import com.miretra.foundation.restructuring.actions.ElementActions;

import java.util.List;

public class ExtractNodesAction extends NodeListAction {

	/**
	 * The name text of the editor workspace, which the caller reads when it makes the action.
	 */
	private final String nameText;

	public ExtractNodesAction(TangleMetrics context, LevelizedStructureMap codeMap,
			List<LayeringCell> elements, boolean includeChildren, String nameText) {
		super(context, codeMap, elements, includeChildren);
		this.nameText = nameText;
	}

	protected MoveGroupOp buildNodeAction(HiNode node) {
		return ElementActions.createNamed(node, nameText, includeChildren);
	}

}
