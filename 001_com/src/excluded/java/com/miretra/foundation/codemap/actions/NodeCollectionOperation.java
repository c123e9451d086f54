package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.RestructureAction;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;

import java.util.Collection;
import java.util.List;

/**
 * Operations involving a collection of nodes .
 *
 * Generates one restructuring action from a collection of selected nodes.
 *
 */
public class NodeCollectionOperation extends RemoveElementsAction {

	private final LevelizedStructureMap codeMap;

	public NodeCollectionOperation(TangleMetrics context, LevelizedStructureMap codeMap,
			Collection nodes) {

		// The superclass works on the map's grid. The map itself is kept only for its selector.
		super(context, codeMap.getGrid(), nodes);
		this.codeMap = codeMap;
	}

	@Override
	protected RestructureAction buildRestructuring(List<Object> nodes) {
		// The single action is built against the selector's current set at the moment the action
		// is created, not at construction.
		return RSOpFactory.createCollectionAction(nodes, codeMap.getSelector().getCurrentSet());
	}

	public boolean actsOnCollection() {

		return true;
	}
}
