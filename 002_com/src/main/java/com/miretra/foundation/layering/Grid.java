/*
 * Base for a grid of rows of cells in which a cell may own a nested sub-grid, forming a tree that
 * most methods walk depth-first in row-then-cell order. It answers queries over that tree:
 * collecting cells or their model values, finding a cell by path, checking containment, and
 * finding enforced or named group cells. It creates rows through the diagram's model factory and
 * reads and writes the rows as XML and JSON. updateCellState recomputes which cells are expanded
 * after one cell is toggled, collapsing siblings that do not lead to it. Subclasses provide
 * getDiagram, which row creation needs in order to reach the model.
 */
package com.miretra.foundation.layering;

import com.miretra.util.IdGenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;
import javax.json.stream.JsonGenerator;

import org.jdom.Element;

public abstract class Grid extends LayeringItem {

	/**
	 * Raw list of Row objects; getRow casts each entry, so only rows may be added, as insertRow
	 * does.
	 */
	protected final List rows = new ArrayList();

	public abstract Diagram getDiagram();

	public final void clearRows() {

		rows.clear();

	}

	public final int getRowCount() {

		return rows.size();

	}

	public final Row getRow(int index) {

		return (Row) rows.get(index);

	}

	public final int indexOfRow(Row row) {

		return rows.indexOf(row);

	}

	public final void removeRow(Row row) {

		rows.remove(row);

	}

	public final void clear() {

		rows.clear();

	}

	public final List<LayeringCell> getCells() {

		return collectCells(true);

	}

	public final List<LayeringCell> collectCells(boolean deep) {
		return collectCells(deep, false);
	}

	@SuppressWarnings("unchecked")
	public final List<LayeringCell> collectCells(boolean deep, boolean onlyExpanded) {

		return (List<LayeringCell>) collectCellsOrValues(deep, onlyExpanded, false);

	}

	@SuppressWarnings("unchecked")
	public final Object collectCellsOrValues(boolean deep, boolean onlyExpanded, boolean gatherValues) {

		// The walk is pre-order, so each cell is followed by its sub-grid's results: a row with A
		// (sub-cells A1, A2) and B gives A, A1, A2, B when deep is true.
		ArrayList gather = new ArrayList();

		for (int r = 0; r < getRowCount(); r++) {

			Row row = getRow(r);

			for (int c = 0; c < row.getCellCount(); c++) {

				LayeringCell cell = row.getCell(c);

				// With onlyExpanded, a cell is included only if all its ancestors are expanded,
				// yet the walk below still descends into every sub-grid, so each nested cell is
				// judged by its own ancestors.
				if ((onlyExpanded && cell.hasAllAncestorsExpanded()) || !onlyExpanded) {

					if (gatherValues) {

						// A model node is gathered only when the cell has a pattern with a non-null
						// value, so the list can be shorter than the number of cells.
						if (cell.getPattern() != null && cell.getPattern().getModel() != null)
							gather.add(cell.getPattern().getModel());

					} else
						gather.add(cell);

				}

				if (deep && cell.hasSubGrid())
					gather.addAll((List) cell.getSubGrid().collectCellsOrValues(deep, onlyExpanded, gatherValues));

			}

		}

		return gather;

	}

	public final List<LayeringCell> getSourceCells() {

		List<LayeringCell> sourceCells = new ArrayList<LayeringCell>();
		// Keeps the cells shown at their deepest level: visible, because all ancestors are
		// expanded, not expanded themselves, and forced or displayed.
		List<LayeringCell> cells = this.collectCells(true, true);

		for (LayeringCell cell : cells) {

			if (!cell.isExpanded() && (cell.isForced() || cell.isDisplayed()))
				sourceCells.add(cell);

		}

		return sourceCells;

	}

	public final List getOverrides() {

		ArrayList gather = new ArrayList();

		// Collects every link of every cell at any depth, in cell walk order.
		List cells = getCells();
		for (int i = 0; i < cells.size(); i++) {
			LayeringCell cell = (LayeringCell) cells.get(i);
			Iterator links = cell.linkIterator();
			while (links.hasNext()) {
				gather.add(links.next());
			}
		}

		return gather;

	}

	public final Row appendRow() {

		return insertRow(rows.size());

	}

	public final Row insertRow(int index) {

		// The row comes from the model's createRow, so a model subclass picks the row type; index
		// must lie between 0 and the row count, or the list throws IndexOutOfBoundsException.
		Row row = getDiagram().getModel().createRow(this);
		rows.add(index, row);
		return row;

	}

	public final LayeringCell appendCell() {

		return appendRow().appendCell();

	}

	public void dispose() {

		// Each row's clearCells runs, clearing every cell, before the row list itself is dropped.
		for (int r = 0; r < getRowCount(); r++) {
			Row row = getRow(r);
			row.clearCells();
		}

		rows.clear();

	}

	public final boolean hasEnforcedCell(boolean deep) {

		// Stops at the first forced cell, checking a cell before its sub-grid; with deep false,
		// only this grid's own cells are checked.
		for (int r = 0; r < getRowCount(); r++) {

			Row row = getRow(r);

			for (int c = 0; c < row.getCellCount(); c++) {

				LayeringCell cell = row.getCell(c);

				if (cell.isForced())
					return true;

				if (cell.hasSubGrid() && deep) {
					if (cell.getSubGrid().hasEnforcedCell(deep))
						return true;
				}

			}

		}

		return false;

	}

	protected final boolean containsElement(LayeringItem element, boolean deep) {

		// Matches by identity against the grid itself, any of its rows or any of its cells,
		// descending into sub-grids only when deep is true.
		if (this == element)
			return true;

		for (int r = 0; r < getRowCount(); r++) {

			Row row = getRow(r);

			if (row == element)
				return true;

			for (int c = 0; c < row.getCellCount(); c++) {

				LayeringCell cell = row.getCell(c);

				if (cell == element)
					return true;

				if (cell.hasSubGrid() && deep) {
					if (cell.getSubGrid().containsElement(element, deep))
						return true;
				}
			}

		}

		return false;

	}

	public final boolean containsCellNamed(boolean deep, String name, boolean mustBeDisplayed) {

		for (int r = 0; r < getRowCount(); r++) {

			Row row = getRow(r);

			for (int c = 0; c < row.getCellCount(); c++) {

				LayeringCell cell = row.getCell(c);

				// Only group (literal-pattern) cells count; a null name matches any group, and
				// mustBeDisplayed limits matches to cells whose ancestors are all expanded.
				if (cell.hasLiteralPattern() && ((mustBeDisplayed && cell.hasAllAncestorsExpanded()) || !mustBeDisplayed)
						&& (name == null || cell.getLiteralText().equals(name)))
					return true;

				if (cell.hasSubGrid() && deep) {
					if (cell.getSubGrid().containsCellNamed(deep, name, mustBeDisplayed))
						return true;
				}
			}

		}

		return false;

	}

	protected final LayeringCell findCell(String path) {

		// Always searches all nested sub-grids, whatever their depth, and returns the first cell
		// in walk order whose path equals the given one, or null.
		for (int r = 0; r < getRowCount(); r++) {

			Row row = getRow(r);

			for (int c = 0; c < row.getCellCount(); c++) {

				LayeringCell cell = row.getCell(c);

				if (cell.getPath().equals(path))
					return cell;

				if (cell.hasSubGrid()) {

					LayeringCell result = cell.getSubGrid().findCell(path);
					if (result != null)
						return result;

				}

			}

		}

		return null;

	}

	protected void loadRows(Element parent) {

		// Appends one row per row child and lets each row read its cells, so on a grid that still
		// has rows the loaded ones go after them.
		Iterator it = parent.getChildren("row").iterator();
		while (it.hasNext())
			appendRow().loadCells((Element) it.next());

	}

	public Element toElement(int saveMode) {

		// Writes only the rows; Diagram adds its attributes, overrides and description to the
		// returned element.
		Element grid = new Element("grid");

		for (int i = 0; i < getRowCount(); i++) {
			grid.getChildren().add(getRow(i).toElement(saveMode));
		}

		return grid;

	}

	public void updateCellState(LayeringCell target, boolean isExpandedAfterUpdate, boolean ignoreSiblings) {

		// The flag is passed on as the target's state before the toggle: true makes it collapse,
		// false makes it expand.
		updateState(this, target, isExpandedAfterUpdate, ignoreSiblings);

	}

	/**
	 * Toggles the expansion of target and re-derives every other cell. A sibling stays expanded
	 * only if its sub-grid holds target, unless ignoreSiblings leaves siblings untouched.
	 */
	private static void updateState(Grid grid, LayeringCell target, boolean isExpandedBeforeUpdate,
			boolean ignoreSiblings) {

		for (int r = 0; r < grid.getRowCount(); r++) {

			Row row = grid.getRow(r);

			for (int c = 0; c < row.getCellCount(); c++)
				// iterate cells

			{

				LayeringCell cell = row.getCell(c);

				// A target without a sub-grid is treated as already expanded, so it always ends
				// collapsed; toggling a leaf with false gives setExpanded(false). A collapsed
				// non-group target drops its sub-grid, and one that keeps a sub-grid passes the
				// same flag down. Because the flag is a local copy, a change made here also
				// applies to cells visited after the target in this call.
				if (cell == target) {

					// expand/compress cell
					if (!isExpandedBeforeUpdate && !cell.hasSubGrid())
						isExpandedBeforeUpdate = true;

					cell.setExpanded(!isExpandedBeforeUpdate);
					if (!cell.hasLiteralPattern() && isExpandedBeforeUpdate)
						cell.clearSubGrid();

					if (cell.hasSubGrid())
						// propagate
						updateState(cell.getSubGrid(), target, isExpandedBeforeUpdate, ignoreSiblings);

				} else {

					// A sibling collapses unless its sub-grid holds the target at some depth, and
					// a collapsed non-group sibling loses its sub-grid. As a result, the
					// propagation below reaches only expanded siblings and group cells; with
					// ignoreSiblings, states are left alone but the walk still descends.
					if (!ignoreSiblings) {

						boolean collapse = true;

						if (target != null && cell.hasSubGrid())
							collapse = !cell.getSubGrid().containsElement(target, true);

						if (!collapse && !cell.hasSubGrid())
							collapse = true;

						cell.setExpanded(!collapse);

						if (!cell.hasLiteralPattern() && collapse)
							cell.clearSubGrid();

					}

					if (cell.hasSubGrid())
						// propagate
						updateState(cell.getSubGrid(), target, isExpandedBeforeUpdate, ignoreSiblings);

				}

			}

		}

	}

	public void toJson(JsonObjectBuilder objectBuilder) {

		JsonArrayBuilder layersBuilder = Json.createArrayBuilder();

		for (int i = 0; i < getRowCount(); i++) {

			Row row = getRow(i);

			JsonObjectBuilder layerObjectBuilder = Json.createObjectBuilder();
			// Every call draws fresh ids from IdGenerator, so two calls give different layer ids;
			// layer is the row index, and a cell's sub-grid is written only while the cell is
			// expanded.
			layerObjectBuilder.add("id", IdGenerator.nextId());
			layerObjectBuilder.add("layer", i);

			JsonArrayBuilder childrenArrayBuilder = Json.createArrayBuilder();

			for (int j = 0; j < row.getCellCount(); j++) {

				LayeringCell cell = row.getCell(j);

				// Get basic cell data.
				JsonObjectBuilder cellJsonObjectBuilder = Json.createObjectBuilder();
				cell.writeJson(cellJsonObjectBuilder);

				// If the cell is expanded, its nested cells are written into the cell's own object.
				if (cell.hasSubGrid() && cell.isExpanded())
					cell.getSubGrid().toJson(cellJsonObjectBuilder);

				childrenArrayBuilder.add(cellJsonObjectBuilder);

			}

			layerObjectBuilder.add("children", childrenArrayBuilder);

			layersBuilder.add(layerObjectBuilder);

		}

		objectBuilder.add("children", layersBuilder);

	}


	/**
	 * Streams the grid as the "children" array of its layers, in the form toJson builds: each layer
	 * an object with a fresh id, its index and the "children" array of its cells, each cell written
	 * by its own writeJson (with cellMap, so expanded cells write their sub-grids too). Every cell
	 * written that shows no children (a leaf or a collapsed cell) is added to collapsed when it is
	 * non-null.
	 */
	public void writeJson(JsonGenerator gen, Map<Long, LayeringCell> cellMap, List<LayeringCell> collapsed) {

		gen.writeStartArray("children");

		for (int i = 0; i < getRowCount(); i++) {

			Row row = getRow(i);

			gen.writeStartObject();
			gen.write("id", IdGenerator.nextId());
			gen.write("layer", i);

			gen.writeStartArray("children");
			for (int j = 0; j < row.getCellCount(); j++) {

				LayeringCell cell = row.getCell(j);
				cell.writeJson(gen, cellMap, true);

				if (collapsed != null && !(cell.hasSubGrid() && cell.isExpanded() && cellMap != null))
					collapsed.add(cell);

			}
			// The first writeEnd closes the cell array and the second closes the layer object; the
			// outer array is closed after the loop.
			gen.writeEnd();

			gen.writeEnd();

		}

		gen.writeEnd();

	}

}
