package com.miretra.foundation.codemap;

import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.LayoutContext;

import org.jdom.Element;

/**
 * Builds a new structure map: a levelized structure map with one grid that starts from the given
 * root node.
 */
public class CodemapBuilder {

	private final LayoutContext context;
	/**
	 * Null until setRoot; the grid then starts from the view's root.
	 */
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
		// the cells take their items' states (tags), as a CodemapManager's runtime does
		map.setParent(new CellKeyComputer());
		ManualOverrideMap grid = (ManualOverrideMap) map.addDiagram();
		grid.setSourceNode(root);
		// Last step: setting the view lays the grid out, so the parent and the source node must
		// already be in place.
		map.setView(view, viewProvider);
		return grid;
	}

	/**
	 * Gives an existing map (a view model's) its one grid, starting from the root: read from the
	 * frame (a saved diagram) when one is given, else a new grid. Any grids it had are disposed.
	 * The map is laid out when its view is set.
	 */
	public ManualOverrideMap assignFrames(LevelizedStructureMap map, Element frame) {
		// Clearing first leaves the map with exactly one grid after this call.
		map.clearDiagrams(false);
		// The cast assumes the map makes ManualOverrideMap diagrams, whether read from XML or new.
		ManualOverrideMap grid = (ManualOverrideMap) (frame != null ? map.addDiagramFromXml(true, frame) : map.addDiagram());
		grid.setSourceNode(root);
		return grid;
	}
}
