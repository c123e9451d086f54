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
 * Generates one restructuring action (an isolation) from a collection of selected nodes.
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
		// The single action isolates the collected nodes; the direct children of an isolated node
		// stay with it (keepChildren false keeps every one of them).
		return RSOpFactory.createIsolateGroup(nodes, false);
	}

	public boolean actsOnCollection() {

		return true;
	}
}
