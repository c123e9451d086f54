package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.logging.HeadwayLogger;

/**
 * Redo operation for code maps.
 * 
 */

public class RedoOperation extends CodeMapAction {

	public RedoOperation(TangleMetrics context, LevelizedStructureMap codeMap) {
		super(context, codeMap);
	}

	@Override
	public boolean canOperateOnLiveSets() {
		return false;
	}

	@Override
	public boolean harvestsRedoActions() { // need to harvest redo actions
		return true;
	}

	@Override
	public boolean revealsRestructuredNodes() { // need to make sure that the restructured nodes are
		// visible in the relevant time layouts
		return true;
	}

	@Override
	public String getLabel() {
		try {

			// check if there is restructuring available
			if (!context.getSetList().getEnabledSet().canRedo())
				return "Can't redo.";

			// actually redo this
			String reason = context.fullSummary();

			// fullSummary performs the redo. A null reason means success, and then all nodes are
			// marked as affected.
			if (reason == null) {

				addAllNodes();
				return reason;

			} else {

				// The unfilter hint is added only when hidden nodes exist. Exceptions always get
				// it.
				if (context.getView().isFilterBoundary())

					return "Cannot redo beyond this point, I'm afraid. "
							+ "Try unfiltering items\n[" + reason + "].";
			}

			return reason;

		} catch (Exception e) {

			HeadwayLogger.info("[Error] " + e.getMessage());
			HeadwayLogger.logStackTrace(e);
			return "Cannot redo beyond this point, I'm afraid. "
					+ "Try unfiltering items \n[" + e.getMessage() + "].";
		}
	}

}
