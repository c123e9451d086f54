package com.miretra.foundation.layering;

/**
 * A Grid that stands in for a Cell. It resolves to itself when the cell is a
 * root, to the grid of the cell's owner when there is one, and otherwise to
 * the grid that contains the cell.
 */

public class LayerProxy  extends Grid {

	private final Cell element;
	
	/**
	 * Constructor.
	 * 
	 * @param element the element being proxied
	 */
	public LayerProxy(Cell element) {
		this.element = element;
	}

	/**
	 * Get the 'real' element that this wraps
	 */
	public final Cell getElement() {
		return element;
	}

	@java.lang.Override
	public final Grid asGrid() {
		// Checked in order: a root cell resolves to this proxy, a cell with an owner resolves to
		// the owner's sub grid, and any other cell resolves to its container's grid.
		if (element.isRoot())
			return this;
		else if (element.getOwnerCell() != null)
			return element.getOwnerCell().getSubGrid().asGrid();
		else 
			return element.getContainer().getGrid();
	}

	@java.lang.Override
	public final Diagram getDiagram() {
		// Needs the cell to have a container with a grid, whatever asGrid would return.
		return element.getContainer().getGrid().getDiagram();		
	}

}
