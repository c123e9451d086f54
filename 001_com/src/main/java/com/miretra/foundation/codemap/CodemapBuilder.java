package com.miretra.foundation.codemap;

import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.LayoutContext;

/**
 * Builds a new structure map: a levelized structure map with one grid that starts from the given
 * root node.
 */
public class CodemapBuilder {

	private final LayoutContext context;
	private HiNode root = null;

	public CodemapBuilder(LayoutContext context) {
		this.context = context;
	}

	/**
	 * The node the grid starts from; without one the grid starts from the view's root.
	 */
	public void setRoot(HiNode root) {
		this.root = root;
	}

	public HiNode getRoot() {
		return root;
	}

	/**
	 * Creates the map and its grid, then sets the view, which lays the grid out.
	 */
	public ManualOverrideMap build(HierarchyModel viewProvider, Aggregator view) {
		LevelizedStructureMap map = new LevelizedStructureMap(context, true);
		ManualOverrideMap grid = (ManualOverrideMap) map.addDiagram();
		grid.setSourceNode(root);
		map.setView(view, viewProvider);
		return grid;
	}
}
