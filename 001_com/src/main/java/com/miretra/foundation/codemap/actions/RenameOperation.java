/*
 * Builds new names for the selected layering cells and applies them together as one rename group
 * through the tangle metrics context. getLabel keeps only selection entries that are layering
 * cells with a non-literal pattern and a model node. It asks buildNewName for each one and stores
 * nodes and names in two parallel lists. Subclasses change the naming by overriding buildNewName.
 * A null result means the rename was applied; any other string is the reason shown.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.restructuring.NameIndex;
import com.miretra.foundation.restructuring.RestructuringHelper;
import com.miretra.foundation.restructuring.RenameGroupOp;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.logging.HeadwayLogger;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Renames selected items in a reasonable way indicating where they come from.
 *
 */

public class RenameOperation extends CodeMapAction {

	private final List selection;

	public RenameOperation(TangleMetrics context, LevelizedStructureMap codeMap, List selection) {
		super(context, codeMap);
		this.selection = selection;
	}

	@Override
	public boolean revealsRestructuredNodes() {

		// need to make sure that the restructured nodes are
		// visible in the relevant time layouts
		return true;
	}

	@Override
	public boolean canOperateOnLiveSets() {
		return false;
	}

	@Override
	public String getLabel() {

		List nodes = new LinkedList();
		List newNames = new LinkedList();

		try {

			// A null or empty selection marks the operation cancelled.
			if (selection != null && selection.size() > 0) {

				for (int i = 0; i < selection.size(); i++) {

					if (!(selection.get(i) instanceof LayeringCell))

						continue;

					LayeringCell cell = (LayeringCell) selection.get(i); // why are we indirecting this?

					if (!cell.hasLiteralPattern()) {

						HiNode client = cell.getPattern().getModel();

						if (client != null) {

							String newName;
							// A null name leaves the node out entirely, which keeps nodes and
							// newNames aligned index for index.
							if ((newName = buildNewName(client)) != null) {
								nodes.add(client);
								newNames.add(newName);
							}
						}
					}
				}

			} else
				cancelled = true;

			// Also covers a selection in which no node received a name.
			if (cancelled || nodes.size() <= 0)

				return "Rename cancelled or nothing to be renamed.";

			RenameGroupOp rename = new RenameGroupOp(nodes, newNames);

			String reason = context.summarizeAction(rename);

			return reason;
		}

		catch (Exception e) {

			HeadwayLogger.info("[Error] " + e.getMessage());
			HeadwayLogger.logStackTrace(e);
			return e.getMessage();
		}
	}

	/**
	 * Prefixes the node name with the name of its parent.
	 */
	protected String buildNewName(HiNode node) {

		NameIndex nameMap;
		HiNode parent = node.getParent2();
		StringBuffer buff = new StringBuffer();

		// Nodes without a parent, or directly under the root, are not renamed.
		if (node.getParent2() == null || node.getParent2().isRootNode())
			return null;

		nameMap = RestructuringHelper.buildIndex(parent);

		// For a node util under parent core, the candidate is core_util. It is then made unique
		// within the parent's name index.
		buff.append(node.getParent2().getName(false)); // need simple names here
		buff.append("_");
		buff.append(node.getName(false)); // as above

		return RestructuringHelper.uniqueName(nameMap, buff.toString(), node.getTypeName());
	}
}
