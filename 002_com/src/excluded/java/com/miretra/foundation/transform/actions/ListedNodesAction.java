/*
 * Applies a move-group op to each collected node, and restructureNode picks the op so that
 * subclasses can change it. Nodes are gathered once in the constructor from the cells, or the
 * model root when none are given. getNodeCount sums their subtree sizes and caches the result, and
 * getLabel checks the op of each counted node through the set summary, joining the errors.
 */
package com.miretra.foundation.transform.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.restructuring.MoveGroupOp;
import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.plan.SetSummary;
import com.miretra.foundation.transform.TransformMapping;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListedNodesAction extends AbstractRestructureAction {
	protected final boolean includeDependencies;
	private Integer cachedNodeCount = null;
	public final ArrayList<HiNode> nodes;

	public ListedNodesAction(SetSummary context, TransformMapping mapping,
			List<LayeringCell> cells, boolean includeDependencies) {
		super(context, mapping);
		this.includeDependencies = includeDependencies;

		// collectNodes is called during construction, before any subclass fields are assigned;
		// context and mapping are already set by the base constructor.
		this.nodes = collectNodes(cells);
	}

	protected ArrayList<HiNode> collectNodes(List<LayeringCell> cells) {
		// Map keys deduplicate the nodes; the values are unused.
		HashMap m = new HashMap();
		if ((cells != null) && (cells.size() > 0)) {
			for (int i = 0; i < cells.size(); i++) {
				LayeringCell cell = (LayeringCell) cells.get(i);
				if (cell.hasLiteralPattern())
					CellNodes.collect(cell, m);
				else {
					if (cell.getPattern() != null
							&& cell.getPattern().getNode() != null)
						m.put(cell.getPattern().getNode(), null);
				}
			}
		} else {
			m.put(this.context.getModel().getRoot(), null);
		}
		return new ArrayList(m.keySet());
	}

	public final int getNodeCount() {
		// Computed on the first call and cached, so later changes to the subtrees are not
		// reflected; two nodes counting 3 and 4 give 7.
		if (this.cachedNodeCount == null) {
			int cc = 0;
			for (HiNode node : this.nodes) {
				cc += node.countNodes(true);
			}
			this.cachedNodeCount = Integer.valueOf(cc);
		}
		return this.cachedNodeCount.intValue();
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	public boolean isPresent() {
		return true;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public String getLabel() {
		try {
			String error = null;

			for (HiNode node : this.nodes) {

				// Nodes that are not counted are skipped, with no op and no error.
				if (node.isCounted()) {
					MoveGroupOp action = restructureNode(node);

					String error2 = this.context.describeItem(action);
					if (error2 != null) {
						error = (error != null) ? error + "\n" + error2
								: error2;
					}
				}
			}
			// Accepted ops add nothing to the cells here, and nothing is flagged.
			return error;
		} catch (Exception ex) {
			HeadwayLogger.info("[Error] " + ex.getMessage());
			HeadwayLogger.logStackTrace(ex);
			return ex.getMessage();
		}

	}

	protected MoveGroupOp restructureNode(HiNode node) {
		// The default op is a move-group op, with includeDependencies passed through unchanged.
		return RSOpFactory.createMoveGroupOp(node,
				this.includeDependencies);
	}
}
