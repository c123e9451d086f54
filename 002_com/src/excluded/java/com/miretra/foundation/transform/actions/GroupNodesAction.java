/*
 * Moves a set of nodes into a new named group under the parent of the first collected node. The
 * constructor gathers the nodes from the cells, deduplicated through a map. getLabel checks that
 * there are nodes and a name, then builds one group op through the factory and checks it through
 * the set summary.
 */
package com.miretra.foundation.transform.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.RestructureAction;
import com.miretra.foundation.restructuring.plan.SetSummary;
import com.miretra.foundation.transform.TransformMapping;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupNodesAction extends AbstractRestructureAction {

	protected String newName = null;
	protected HiNode commonParent = null;
	protected ArrayList<HiNode> nodes = null;

	public GroupNodesAction(SetSummary context, TransformMapping mapping, String newName,
			List<LayeringCell> cells) {
		super(context, mapping);
		this.newName = newName;
		if (cells != null && cells.size() > 0) {
			// Non-literal cells store their node as both key and value, so a node met twice is
			// kept once; literal cells are filled in by CellNodes.
			HashMap m = new HashMap();
			for (int i = 0; i < cells.size(); i++) {
				LayeringCell cell = (LayeringCell) cells.get(i);
				if (cell.hasLiteralPattern())
					CellNodes.collect(cell, m);
				else {
					if (cell.getPattern() != null
							&& cell.getPattern().getNode() != null)
						m.put(cell.getPattern().getNode(), cell.getPattern().getNode());
				}
			}

			nodes = new ArrayList(m.values());
			// commonParent comes from whichever node the map yields first.
			if (nodes.size() > 0)
				commonParent = ((HiNode) nodes.get(0)).getParent2();
		}
	}

	@Override
	public boolean isPresent() {
		return false;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	public String checkNodes() {
		// Flags the action and returns a message when no nodes were collected, for example when
		// the cell list is null or empty.
		if ((nodes == null) || (nodes.size() == 0)) {
			flagged = true;
			return "No nodes to move";
		}
		return null;
	}

	@Override
	public String getLabel() {
		try {
			String error = checkNodes();
			if (error != null) {
				return error;
			}
			// A null name flags the action and returns a fixed message. Unlike the create actions,
			// the diagram's nodes are never appended here.
			if (newName != null) {
				RestructureAction action = RSOpFactory.createGroupOp(nodes,
						commonParent, newName);
				error = context.describeItem(action);
				if (error == null) {
					getCells().add(action.getModelItem());
				}
				return error;
			}
			flagged = true;
			return "No name.";
		} catch (Exception ex) {
			HeadwayLogger.info("[Error] " + ex.getMessage());
			HeadwayLogger.logStackTrace(ex);
			return ex.getMessage();
		}
	}
}
