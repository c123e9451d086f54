package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.PatternRenderer;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.seaview.browser.RegionalController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Given a view, looks for moved items
 */
public class MovedItemFinder {

	/**
	 * Our one layering runtime to work on
	 */
	private LayeringRuntime2 currentModel = null;

	private final RegionalController controller;

	private final PatternRenderer layeringService;

	public MovedItemFinder(RegionalController controller) {
		this.controller = controller;

		layeringService = controller.getBrowserController().getSettings().getLanguagePack().getModel();
	}

	/**
	 * Perform the analysis on the given model and return the moved items in the
	 * project as a list.
	 */
	public List findMovedItems(final LayeringRuntime2 model) {
		// Each call replaces the stored model and returns a new list.
		this.currentModel = model;
		return collectMovedItems();
	}

	/**
	 * Drills into the layering model proper to find any moved items.
	 */
	private List collectMovedItems() {

		List results = new ArrayList();

		//get all layering model cells
		List items = currentModel.getCells();

		//check for moved items
		List moved = filterMoved(items);

		results.addAll(moved);

		return results;

	}

	/**
	 * Goes through the given list of cells and returns a moved item for each cell
	 * whose parent is no bundle, which is not excluded and on which the parent has
	 * no dependency.
	 */
	private List filterMoved(List items) {

		List moved = new ArrayList();

		Iterator it = items.iterator();
		while (it.hasNext()) {

			LayeringCell cell = (LayeringCell) it.next();

			// Top-level cells, cells inside a bundle and excluded cells are never reported.
			if (cell.getParentCell() != null && !isBundle(cell.getParentCell()) && !isExcluded(cell)) {

				//see if the parent is strictly dependent-on this cell
				if (!hasDependency(cell.getParentCell(), cell, true)) {

					// The parent is the target and the cell is the moved item.
					MovedItem item = new MovedItem(this, cell.getParentCell(), cell);
					moved.add(item);

				}

			}

		}

		return moved;

	}

	/**
	 * Is this a bundle?
	 */
	private boolean isBundle(LayeringCell node) {
		if ("bundle".equals(layeringService.describePattern(node.getPattern()))) {
			return true;
		}
		return false;
	}

	/**
	 * Excluded from project.
	 */
	private boolean isExcluded(LayeringCell cell) {
		if (cell instanceof RuntimeNode) {
			RuntimeNode rnode = (RuntimeNode) cell;
			// A runtime node with nothing pending counts as excluded; other cells never do.
			if (rnode.hasNoPending()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns whether one cell has a dependency to another based on their cell
	 * patterns.
	 */
	private boolean hasDependency(LayeringCell parentCell, LayeringCell childCell, boolean makeStricter) {

		//give up if either node doesn't bear a pattern 
		if (parentCell.getPattern() == null || (childCell.getPattern() == null)) {
			// A missing pattern counts as a dependency, so such cells are never reported as moved.
			return true;
		}

		//go through all parent cell relations
		for (int i = 0; i < parentCell.getFilterCount(); i++) {
			if (parentCell.getFilter(i).matches(childCell.getPattern())) {

				// Without strictness any matching parent item is enough.
				if (!makeStricter) {
					return true;
				}

				HiNode parentNode = layeringService.resolveView(parentCell.getPattern(), controller.getHiView());
				HiNode childNode = layeringService.resolveView(childCell.getPattern(), controller.getHiView());

				//when strict, the child's view node must sit directly below the parent's view node
				if (childNode != null && parentNode != null && childNode.getParent2() == parentNode) {
					// If a view node does not resolve, the search goes on with the remaining
					// items. No strict match means the cell is reported as moved.
					return true;
				}

			}
		}

		return false;

	}
}
