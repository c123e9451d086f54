/*
 * Finds the cells in one diagram whose place under their parent cell is not backed by the parent's
 * own children and pattern hierarchy. Each such cell is reported as a MovedItem that pairs the
 * parent, as destination, with the child. findMovedItems stores the diagram in a field and then
 * scans all of its cells. Cells with no parent, cells under a bundle-typed parent, and clean
 * LSRCells are skipped. The pattern provider from the host services supplies both the type names
 * and the hierarchy nodes used in the test.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.ModelDiagram;
import com.miretra.seaview.browser.RegionalController;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class MovedItemFinder {

	private final RegionalController context;
	private final PatternProvider patternProvider;

	public MovedItemFinder(RegionalController context) {
		this.context = context;

		patternProvider = context.getHost().getContext().getServices().getPatternProvider();
	}

	////////////////////////////////////////////////////
	// instance pattern for runtime analysis

	private ModelDiagram runtime = null;

	/**
	 * The diagram is kept in a field, so each call replaces the state left by the previous one,
	 * and one instance should not serve overlapping calls.
	 */
	public List findMovedItems(ModelDiagram runtime) {
		this.runtime = runtime;
		return collectMovedItems();
	}

	private List collectMovedItems() {
		List<MovedItem> moved = new ArrayList<MovedItem>();

		List<Cell> cells = this.runtime.getCells();

		// The empty list made above is discarded here; the filtered list is what gets returned.
		moved = filterMoved(cells);

		return moved;
	}
	
	@SuppressWarnings("unused")
	private void dump(PrintStream out, List moved) {
		out.println("PASS.....................................");
		for (MovedItem item : (List<MovedItem>) moved)
			out.println(item);
		out.println(".........................................");
	}

	private List filterMoved(List cells) {
		List<MovedItem> moved = new ArrayList<MovedItem>();
		for (Cell child : (List<Cell>) cells) {
			if (child.getParentCell() != null && !isBundle(child.getParentCell()) && !isExcluded(child)) {
				// A cell counts as moved only when its parent is not shown to depend on it;
				// passing true also requires the hierarchy relationship to hold.
				if (!dependsOn(child.getParentCell(), child, true)) {			
					moved.add(new MovedItem(child.getParentCell(), child));
				}
			}			
		}

		return moved;
	}

	private boolean isBundle(Cell cell) {
		String type = patternProvider.getTypeFor(cell.getPattern());
		// Only the exact type name "bundle" matches; a null type gives false.
		if ("bundle".equals(type))
			return true;
		else
			return false;
	}

	private boolean isExcluded(Cell item) {
		if (item instanceof LSRCell) {
			LSRCell lsrCell = (LSRCell) item;
			if (lsrCell.isClean())
				return true;
		}

		return false;
	}


	/**
	 * Returns true at once if either cell has no pattern. Otherwise it looks for a child of the
	 * parent that matches the child's pattern. Without checkHierarchy the first match is enough.
	 * With it, a match also needs the child's hierarchy node to have the parent's node as its
	 * direct parent, compared by identity. If that fails, the loop goes on to later children, and
	 * false comes back only when no match passes.
	 */
	private boolean dependsOn(Cell parentCell, Cell childCell, boolean checkHierarchy) {
		// cells without a pattern are treated as dependent
		if (parentCell.getPattern() == null)
			return true;
		else if (childCell.getPattern() == null)
			return true;

		for (int n = 0; n < parentCell.getChildCount(); n++) {
			if (parentCell.getChild(n).matches(childCell.getPattern())) {
				if (!checkHierarchy)
					return true;

				// check hierarchy
				HierarchyNode parent = patternProvider.getHiNodeFor(parentCell.getPattern(), context.getHiView());
				// Both nodes are looked up in the controller's current hierarchy view, so the
				// result can differ between views.
				HierarchyNode child = patternProvider.getHiNodeFor(childCell.getPattern(), context.getHiView());
				if (child != null && parent != null && child.getParent2() == parent)
					return true;
			}
		}

		return false;
	}

	class MovedItem implements Comparable {

		final Cell destination;
		final Cell item;

		MovedItem(Cell destination, Cell item) {
			this.destination = destination;
			this.item = item;
		}

		@Override
		public String toString() {
			return "Moved " + item.toString() + " to " + destination;
		}

		public String getDestinationName() {
			return destination.getPattern().toString();
		}

		public String getItemName() {
			if (item instanceof Cell)
				return ((Cell) item).getPattern().toString();
			else
				return item.toString();
		}

		public Object getDestination() {
			return destination;
		}

		public Object getItem() {
			return item;
		}

		/**
		 * The string order is inverted, so sorting puts items in descending order of pattern text;
		 * for example, an item "b" sorts before an item "a". Equal texts give 0.
		 */
		public int compareTo(Object obj) {
			MovedItem mi = (MovedItem) obj;
			int value = item.getPattern().toString().compareTo(mi.item.getPattern().toString());
			if (value > 0)
				return -1;
			else if (value < 0)
				return 1;
			else
				return 0;
		}
	}

}
