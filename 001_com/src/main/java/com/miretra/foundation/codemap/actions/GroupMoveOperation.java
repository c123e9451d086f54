package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.codemap.ManualOverrideMap;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.restructuring.GroupSmartMove;
import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.RestructuringHelper;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Command for moving groups of nodes.
 *
 * Checks whether the whole thing works and it posts messages back to be rendered.
 */
public class GroupMoveOperation extends com.miretra.foundation.layering.runtime.LayerMoveCommand {

	private final TangleMetrics context;
	private final ManualOverrideMap codeMapModel;
	private final LayeringCell[] layers;

	public GroupMoveOperation(TangleMetrics context, ManualOverrideMap codeMapModel, LayeringCell[] layers,
			LayeringCell target) {

		// The first layer is handed to the superclass as the source cell, so an empty layers array
		// throws here.
		super(layers[0], target, null);
		this.context = context;
		this.codeMapModel = codeMapModel;
		this.layers = layers;
	}

	public boolean wipesCollapsedAncestors() { // wipe out collapsed ancestors

		return true;
	}

	@Override
	public String getLabel() {

		return checkMove(false);
	}

	public boolean canOperateOnLiveSets() {

		return false;
	}

	// use move of a group of nodes
	public String checkMove(boolean allowPartial) {

		// first, collect nodes, taking into account wrappers
		HashMap nodeMap = new HashMap();
		for (int i = 0; i < layers.length; i++) {
			// A group contributes all of its collected targets. Any other cell contributes its own
			// node, keyed by itself, so a node reached twice is moved once. Cells without a node
			// add nothing.
			if (layers[i].hasLiteralPattern())
				RestructuringHelper.collectLayerTargets(layers[i], nodeMap);
			else if (OriginResolver.findOrigin(layers[i]) != null)
				nodeMap.put(OriginResolver.findOrigin(layers[i]), OriginResolver.findOrigin(layers[i]));
		}

		ArrayList nodes = new ArrayList(nodeMap.values());

		// Rejects the selection if any two nodes are related. This runs before any drop
		// validation.
		if (!isIndependent(nodes))

			return "You cannot group move nodes on the same branch.\nOne selected node cannot be an ancestor or descendant of another.";

		if (nodes.size() > 0) {

			HiNode hiTarget = (HiNode) nodes.get(0);
			// A null target cell means the root of the first node's view.
			HiNode target = this.target == null ? hiTarget.getView().getRoot()
					: OriginResolver.findOrigin(this.target);

			// check for group destination lying within the group
			String reason = null;
			// Stops at the first node whose drop onto the target is rejected.
			for (int i = 0; i < nodes.size() && reason == null; i++) {
				reason = ((HiNode) nodes.get(i)).canDrop(target, (String) null);
			}

			// genuine target
			if (reason == null) {

				// With allowPartial, only validation runs and no move is built.
				if (allowPartial)
					return null;
				else {

					try {

						GroupSmartMove move = RSOpFactory.createGroupSmartMove(target, context
								.getSetList().getEnabledSet().getVersion(), nodes);

						if (move.getFailureMessage() == null) {
							String execReason = context.summarizeAction(move);
							if (execReason != null)
								return execReason;
							else
								return null;

						} else
							return move.getFailureMessage();

					} catch (Exception e) {

						HeadwayLogger.severe(" " + e);
						HeadwayLogger.logStackTrace(e);
						return e.getMessage();
					}
				}

			}

			else if (!reason.trim().equals(""))
				return reason;
		}

		// An empty node list or a blank rejection reason both end here.
		return "Can't move"; // fall-through
	}

	// get list of nodes to move from target selection and ensure that each node
	// is an independent node
	private boolean isIndependent(List<HiNode> nodes) {

		// Pairwise check. Entries are compared by reference, so a node is never tested against
		// itself.
		for (int i = 0; i < nodes.size(); i++) {

			for (int j = 0; j < nodes.size(); j++) {

				if (nodes.get(i) != nodes.get(j)) {

					// cannot be child or parental-relative of other selected
					// item
					if (nodes.get(i).isRelatedTo(nodes.get(j)))
						return false;
				}
			}
		}

		return true;
	}

}
