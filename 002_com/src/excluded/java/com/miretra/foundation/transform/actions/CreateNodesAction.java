/*
 * Creates a node with a given name under each selected cell's node, or under the model root when
 * no cells are given. Each create op is checked through the set summary: accepted ones add their
 * model item, rejected ones add a line to the error text, and the action is flagged when none are
 * accepted.
 */
package com.miretra.foundation.transform.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.restructuring.CreateNodeOp;
import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.plan.SetSummary;
import com.miretra.foundation.transform.TransformMapping;
import com.miretra.logging.HeadwayLogger;

import java.util.List;

public class CreateNodesAction extends AbstractRestructureAction {
	private final List<LayeringCell> nodes;
	private final String name;

	public CreateNodesAction(SetSummary context, TransformMapping mapping, List<LayeringCell> nodes,
			String name) {
		super(context, mapping);
		this.nodes = nodes;
		this.name = name;
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	public String getLabel() {
		String error = null;
		try {
			int c = 0;
			HiNode[] ps = null;

			// Parents come from the cells' pattern nodes; with no cells, the model root is the
			// only parent.
			if ((this.nodes != null) && (this.nodes.size() > 0)) {
				ps = new HiNode[this.nodes.size()];
				for (int i = 0; i < this.nodes.size(); i++) {
					LayeringCell cell = (LayeringCell) this.nodes.get(i);
					ps[i] = cell.getPattern().getNode();
				}
			} else {
				ps = new HiNode[1];
				ps[0] = this.context.getModel().getRoot();
			}
			// With a null name nothing is created: the action is flagged and null is returned,
			// whereas the folder action returns a message in that case.
			if (this.name != null) {
				for (int i = 0; i < ps.length; i++) {
					CreateNodeOp action;

					action = RSOpFactory.createNodeOp(ps[i], this.name);
					String error2 = this.context.describeItem(action);
					if (error2 != null) {
						if (error != null)
							error = error + "\n" + error2;
						else
							error = error2;
					} else {
						getCells().add(action.getModelItem());
						c++;
					}
				}
				addNodesToResult();

				// c counts accepted ops, so for two parents that are both rejected c stays 0 and
				// the error has two lines.
				if (c == 0) {
					this.flagged = true;
				}
				return error;
			}
			this.flagged = true;

			return error;
		} catch (Exception ex) {
			HeadwayLogger.info("[Error] " + ex.getMessage());
			HeadwayLogger.logStackTrace(ex);
			return ex.getMessage();
		}
	}
}
