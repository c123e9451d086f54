package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Resets the colors of the child cells of the given items to their defaults; the items themselves
 * keep their colors. Items that are not cells, and cells without a sub grid, add nothing.
 */
public class SetChildColorOperation extends ResetColorsOp {

	private final Diagram diagram;

	public SetChildColorOperation(Diagram diagram, Collection items) {
		// The child cells must exist before super runs, hence the static helper; the items
		// themselves are never passed on.
		super(childCells(items));
		this.diagram = diagram;
	}

	private static List<LayeringCell> childCells(Collection items) {
		List<LayeringCell> children = new ArrayList<LayeringCell>();
		// A null collection gives an empty list.
		if (items != null) {
			for (Object item : items) {
				if (item instanceof LayeringCell && ((LayeringCell) item).hasSubGrid()) {
					children.addAll(((LayeringCell) item).getSubGrid().collectCells(false));
				}
			}
		}
		return children;
	}

	/**
	 * The diagram of the selection, even when no child cell was found.
	 */
	@Override
	public Diagram getRowSource() {
		return diagram;
	}

}
