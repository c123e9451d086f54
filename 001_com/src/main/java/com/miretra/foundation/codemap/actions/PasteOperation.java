package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.restructuring.RestructureAction;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.logging.HeadwayLogger;

/**
 * Pastes a previous renaming step to another node circumventing collapsed parent problems, if needs be.
 *
 */

public class PasteOperation extends CodeMapAction {

	private LayeringCell target;

	public PasteOperation(TangleMetrics context, LevelizedStructureMap codeMap, LayeringCell target) {
		super(context, codeMap);
		this.target = target;
	}

	@Override
	public boolean harvestsRedoActions() {
		// need to harvest redo actions
		return true;
	}

	@Override
	public boolean revealsRestructuredNodes() {
		// need to make sure that the restructured nodes are visible in the relevant time layouts
		return true;
	}

	@Override
	public boolean canOperateOnLiveSets() {
		return false;
	}

	@Override
	public String getLabel() {
		try {

			// first check if there enough nodes in the paste buffer
			if (!context.getSetList().getEnabledSet().canPaste())
				return "Can't paste to active set";

			// get first node to paste
			RestructureAction paster = context.getSetList().getEnabledSet().getCurrentAction();

			// get the node with which we replace the first node from the buffer
			HiNode newNode = context.getView().getRoot();

			// A null target pastes onto the view root.
			if (target != null) {

				// we trace upwards the tree until we reach a hi-view node in the code map model
				while (target.hasLiteralPattern() || !target.hasPattern() || target.getPattern().getModel() == null) {

					// Climbs past groups and cells without a node. This overwrites the target
					// field, so a later execute starts from the resolved cell.
					target = target.getParentCell();

					// Reaching the top without finding a node gives up with a message.
					if (target == null) {
						// well, if this is the case, the user should not have been allowed
						// to invoke this operation with the selected target anyway...
						return "Don't know where to move to. Please select target node directly.";
					}
				}

				newNode = target.getPattern().getModel();
			}

			String reason = context.summarizeWith(newNode);

			if (reason == null) {
				// The paste action fetched before pasteTo supplies the affected source node on
				// success.
				getCells().add(paster.getModelItem());
				addAllNodes();
				return reason;
			} else {
				// The unhide hint is added only when the view has hidden nodes. Otherwise the raw
				// reason is returned.
				if (context.getView().isFilterBoundary())
					return "Cannot paste beyond this point, I'm afraid. "
							+ "Try unhiding items \n[" + reason + "].";

			}

			return reason;

		} catch (Exception e) {

			HeadwayLogger.info("[Error] " + e.getMessage());
			HeadwayLogger.logStackTrace(e);
			// Exceptions always get the unhide hint, whether or not anything is hidden.
			return "Cannot paste beyond this point, I'm afraid. "
					+ "Try unhiding items \n[" + e.getMessage() + "].";
		}
	}

}
