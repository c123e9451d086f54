/*
 * One row of a grid, holding its cells in order and knowing its grid, which it uses to create
 * cells through the model's factory and to find its own index. It reads and writes its cells as
 * the row element of the grid XML.
 */
package com.miretra.foundation.layering;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class Row extends LayeringItem {

	private final Grid grid;

	protected final List cells = new ArrayList();

	protected Row(Grid grid) {

		this.grid = grid;

	}

	public Grid getGrid() {
		return grid;
	}

	public final int getCellCount() {

		return cells.size();

	}

	public final LayeringCell getCell(int index) {

		return (LayeringCell) cells.get(index);

	}

	public final int indexOfCell(LayeringCell cell) {

		return cells.indexOf(cell);

	}

	public int getIndex() {

		// Found by searching the grid's row list, so it is -1 once the row has been removed from
		// its grid.
		return grid.indexOfRow(this);

	}

	public String toString() {

		return new StringBuilder().append("Row:").append(getIndex()).toString();

	}

	public void clearCells() {

		// Each cell is cleared before the list is emptied.
		for (int c = 0; c < getCellCount(); c++)
			getCell(c).clear();

		cells.clear();

	}

	public final LayeringCell appendCell() {

		LayeringCell cell = grid.getDiagram().getModel().createCell(this);
		cells.add(cell);

		return cell;

	}

	public final LayeringCell insertCell(int index, LayeringCell cell) {

		// Unlike appendCell, this takes an existing cell and points it at this row.
		cells.add(index, cell);
		cell.setRow(this);

		return cell;

	}

	public final LayeringCell removeCell(LayeringCell cell) {

		cells.remove(cell);
		// Clearing the cell's row makes Override.isRedundant treat any link on it as no longer
		// placed.
		cell.setRow((Row) null);

		return cell;

	}

	protected void loadCells(Element parent) {

		// Appends one cell per cell child through the model factory and lets each cell read its
		// own attributes.
		Iterator it = parent.getChildren("cell").iterator();
		while (it.hasNext())
			appendCell().readAttributes((Element) it.next());

	}

	public Element toElement(int saveMode) {

		Element row = new Element("row");

		for (int i = 0; i < getCellCount(); i++)
			row.getChildren().add(getCell(i).toXml(saveMode));

		return row;

	}

}
