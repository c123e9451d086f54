/*
 * Runs the inherited cell expansion, then walks down from the current cell while each grid holds
 * exactly one cell with a non-empty item. It records that cell's item, or an inherited one, in
 * collected. Finally it asks the runtime node to expand the cell where the walk stopped, passing
 * the expand flag. findData supplies items and falls back to the nearest ancestor that has one.
 * collected grows across executions and is read through getCollected.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.LayeringHelper;
import com.miretra.foundation.layering.operations.ExpandCellsOp;
import com.miretra.foundation.layering.operations.Operation;
import com.miretra.foundation.layering.runtime.LayerResolver;
import com.miretra.foundation.views.Item;
import com.miretra.seaview.browser.BrowserLayeringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Expands a cell, descends through grids that hold a single cell with an
 * item, and collects the item of the cell reached.
 */
public class ModelPathWalker extends ExpandCellsOp implements Operation {

	protected ArrayList collected = new ArrayList();
	/**
	 * Passed as the third argument to expandCell at the end of execute.
	 */
	final boolean expand;

	public ModelPathWalker(LayerResolver runtimeNode, Cell currentCell, Graph graph,
			LayeringContext layeringContext, boolean expand) {
		super(runtimeNode, currentCell, graph, layeringContext);
		this.expand = expand;
	}

	public ArrayList getCollected() {
		return collected;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public boolean isReversible() {
		return false;
	}

	@Override
	protected LayeringHelper newLayeringHelper() {
		return new BrowserLayeringHelper(layeringContext);
	}

	@Override
	public void execute() {
		// The inherited expansion runs first, so the descent below reads grids as they are after
		// it.
		super.execute();

		if (currentCell == null || !currentCell.hasGrid()) {
			//ok
		} else {
			List list = currentCell.getGrid().getCells(false);
			// Example: A's grid holds only B, B has an item, and B's grid holds C and D. The walk
			// moves to B and stops, so B's item is collected. If B's item were empty, the walk
			// would stay at A.
			while (list != null) {
				if (list.size() != 1) {
					break;
				}
				Item data = findData((Cell) list.get(0));
				if (data == null || data.isEmpty()) {
					break;
				}
				currentCell = (Cell) list.get(0);
				if (!currentCell.hasGrid()) {
					break;
				}
				list = currentCell.getGrid().getCells(false);
			}
		}

		// collected can receive null when neither the cell nor any ancestor has an item.
		if (currentCell != null && currentCell.getPattern() != null) {
			collected.add(findData(currentCell));
		}

		runtimeNode.expandCell(currentCell, false, expand);
	}

	/**
	 * Example: the cell has no item, its parent has none, and its grandparent has item X, so X is
	 * returned. Returns null if no ancestor has one.
	 */
	protected Item findData(Cell cell) {
		Item data = cell.getPattern().getItem();
		Cell pcell = cell.getParentCell();
		while (data == null && pcell != null) {
			data = pcell.getPattern().getItem();
			pcell = pcell.getParentCell();
		}
		return data;
	}

	@Override
	protected boolean shouldExpandChildren() {
		return true;
	}
}
