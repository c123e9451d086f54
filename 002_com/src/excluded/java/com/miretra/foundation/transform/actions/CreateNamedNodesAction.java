/*
 * Creates a folder with a given name under each selected cell's node, or under the model root when
 * no cells are given, optionally moving the children into it. Each folder op is checked through
 * the set summary: accepted ones add their model item to the cells, and rejections are joined into
 * one error text. The static helpers validate a proposed name and give the matching message.
 */
package com.miretra.foundation.transform.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.restructuring.AddFolderAction;
import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.plan.SetSummary;
import com.miretra.foundation.transform.TransformMapping;
import com.miretra.logging.HeadwayLogger;

import java.util.List;

public class CreateNamedNodesAction extends AbstractRestructureAction {
	private final List<LayeringCell> nodes;
	private final boolean includeChildren;
	private final String newName;

	public CreateNamedNodesAction(SetSummary context, TransformMapping mapping, List<LayeringCell> nodes,
			String newName, boolean includeChildren) {
		super(context, mapping);
		this.nodes = nodes;
		this.includeChildren = includeChildren;
		this.newName = newName;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	public boolean isDirty() {
		return true;
	}

	public static boolean isValidName(String name, char separator) {
		// Null or empty names are rejected before any character is checked.
		if ((name == null) || (name.length() <= 0)) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// The separator is checked first, then a space, '?', '*', '{' and '}' are rejected
			// too, so with '/' as the separator both "a/b" and "a b" fail while "a.b" passes.
			if (c == separator) {
				return false;
			}
			if ((c == ' ') || (c == '?') || (c == '*') || (c == '{')
					|| (c == '}')) {
				return false;
			}
		}
		return true;
	}

	public static String invalidNameMessage(char separator) {
		return "A name may not contain the separator character '" + separator
				+ "', \n" + "a '?', '*', ' ', '{' or '}' as these may "
				+ "interfere with transformation patterns.";
	}

	@Override
	public String getLabel() {
		String error = null;
		try {
			// A null name flags the action and returns a fixed message without touching any node.
			if (this.newName != null) {
				int c = 0;

				HiNode[] ps = null;

				// A null or empty cell list falls back to a single parent, the model root.
				if ((this.nodes != null) && (this.nodes.size() > 0)) {
					ps = new HiNode[this.nodes.size()];
					for (int i = 0; i < this.nodes.size(); i++) {
						LayeringCell cell = (LayeringCell) this.nodes
								.get(i);
						ps[i] = cell.getPattern().getNode();
					}
				} else {
					ps = new HiNode[1];
					ps[0] = this.context.getModel().getRoot();
				}
				for (int i = 0; i < ps.length; i++) {
					AddFolderAction action;

					// includeChildren only picks the factory method; every parent gets the same
					// name.
					if (this.includeChildren)
						action = RSOpFactory.createFolderWithChildrenOp(ps[i],
								this.newName);
					else {
						action = RSOpFactory.createFolderOp(ps[i], this.newName);
					}
					String error2 = this.context.describeItem(action);
					// Errors accumulate one per line, so two rejected parents give "e1\ne2", while
					// accepted parents still count.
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
				// The diagram's nodes are appended even when every op was rejected.
				addNodesToResult();

				// When no folder was created the action is flagged, in addition to returning the
				// joined error text.
				if (c == 0) {
					this.flagged = true;
				}
			} else {
				this.flagged = true;
				error = "No name entered.";
			}
		} catch (Exception ex) {
			HeadwayLogger.info("[Error] " + ex.getMessage());
			HeadwayLogger.logStackTrace(ex);
			return ex.getMessage();
		}
		return error;
	}
}
