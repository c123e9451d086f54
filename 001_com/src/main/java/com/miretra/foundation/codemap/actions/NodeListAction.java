/*
 * Collects the model nodes behind a selection once, in the constructor, and later applies one
 * restructuring step per selectable node through the tangle context. Subclasses change the step by
 * overriding buildNodeAction, while the base version uses the ElementActions node action with the
 * includeChildren flag. Error texts from the context are joined with newlines, and a null label
 * means every step succeeded.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.restructuring.MoveGroupOp;
import com.miretra.foundation.restructuring.actions.ElementActions;
import com.miretra.foundation.restructuring.actions.NodeCollector;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All we're adding here is a node list created at construction time, and a
 * "makes sense to record" response
 */
public class NodeListAction extends CodeMapAction {

	protected final boolean includeChildren;

	private Integer lineCount = null;

	public final ArrayList<HiNode> nodes;

	public NodeListAction(	TangleMetrics context, 
							LevelizedStructureMap codeMap,
							List<LayeringCell> elements, 
							boolean includeChildren
	) {
		super(context, codeMap);

		this.includeChildren = includeChildren;

		nodes = collectNodes(elements);

	}

	protected ArrayList<HiNode> collectNodes(List<LayeringCell> elements) {

		// A map with null values acts as a set, so a node reached twice, for example directly and
		// through a group, is kept once; the result follows hash order, not selection order.
		Map<HiNode, HiNode> list = new HashMap<HiNode, HiNode>();

		if (elements != null && elements.size() > 0) {

			Iterator<LayeringCell> it = elements.iterator();
			while (it.hasNext()) {
				LayeringCell cell = it.next();
				if (cell.hasLiteralPattern()) {

						NodeCollector.collectInto(cell, list);
					
				}
				else if (cell.getPattern() != null && cell.getPattern().getModel() != null) {
					list.put(cell.getPattern().getModel(), null);
				}
			}
		}
		else {
			// With no selection, the whole view root becomes the single target.
			list.put(context.getView().getRoot(), null);
		}

		return new ArrayList<HiNode>(list.keySet());
	}

	public final int countLines() {
		// Sums countNodes(true) over the collected nodes on the first call and caches the total,
		// so later calls return that cached number.
		if (lineCount == null) {

			int total = 0;

			for (HiNode node : nodes) {
				total += node.countNodes(true);
			}
			lineCount = total;
		}

		return lineCount;
	}

	public boolean isExpansion() {
		return false;
	}

	public boolean usesNodeList() {
		return true;
	}

	public boolean isRecordable() {
		return true;
	}

	public String getLabel() {

		try {

			String errorMsg = null;
			for (HiNode node : nodes) {

				// Only selectable nodes get an action; others are skipped without an error.
				if (node.isSelectableNode()) {

					MoveGroupOp a = buildNodeAction(node);

					String error = context.summarizeAction(a);
					if (error != null) {

						if (errorMsg != null) {
							errorMsg += "\n" + error;
						} else {
							errorMsg = error;
						}

					}
				}
			}

			return errorMsg;
		} catch (Exception e) {
			HeadwayLogger.info("[Error] " + e.getMessage());
			HeadwayLogger.logStackTrace(e);
			// An exception ends the loop, and its message is returned in place of any errors
			// gathered up to that point.
			return e.getMessage();
		}
	}

	/**
	 * Template method, providing a basic implementation mapping to a mirror op
	 * in ElementActions.
	 */
	protected MoveGroupOp buildNodeAction(HiNode node) {
		return ElementActions.nodeAction(node, includeChildren);
	}
}
