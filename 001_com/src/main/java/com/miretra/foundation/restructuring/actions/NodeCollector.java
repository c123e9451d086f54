package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.ModelNode;
import com.miretra.foundation.layering.Row;

import java.util.Map;

/**
 * Collects the model nodes a group cell holds.
 */
public class NodeCollector {

	/**
	 * Adds to nodes, keyed and valued by the node, every model node held in the sub-grid of the
	 * given group cell, descending into the group cells inside it. A map keyed by node holds a
	 * node reached through two cells once.
	 */
	public static void collectInto(LayeringCell group, Map<? super HiNode, ? super HiNode> nodes) {
		// A cell without a sub grid adds nothing.
		if (group.hasSubGrid()) {
			ModelNode grid = group.getSubGrid();
			for (int r = 0; r < grid.getRowCount(); r++) {
				Row row = grid.getRow(r);
				for (int c = 0; c < row.getCellCount(); c++) {
					LayeringCell cell = row.getCell(c);
					// Group cells (literal pattern) are descended into rather than added, so model
					// nodes at any depth end up in the map.
					if (cell.hasLiteralPattern()) {
						collectInto(cell, nodes);
					} else if (cell.getPattern() != null && cell.getPattern().getModel() != null) {
						// Key and value are the same node, so a repeated put leaves a single
						// entry.
						nodes.put(cell.getPattern().getModel(), cell.getPattern().getModel());
					}
				}
			}
		}
	}
}
