/*
 * Wraps selected cells of one grid into a new cell whose sub-grid holds them. The constructor
 * collects the cells and throws when they span grids or diagrams; getLabel checks again with
 * checkWrappable, creates the new cell in a row appended to the grid, moves the cells row by row
 * into its sub-grid, then places the new cell where the first moved cell was and revalidates the
 * diagram.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.OverrideValidator;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.runtime.LSRuntime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class OpWrapCells extends LayeringNode {

    /**
     * Keyed and valued by the same cell, used as a set, so a duplicate is wrapped once.
     */
    protected final HashMap itemMap = new HashMap();
    protected final Diagram model;
    /**
     * The grid shared by every selected cell; null when the selection has no cells, and then
     * checkWrappable returns a message before grid is used.
     */
    protected final Grid grid;
    private LayeringCell newCell = null;

	public OpWrapCells(Collection selection) {
		this(selection.toArray());
	}

    public OpWrapCells(Object[] selection) {
        super();
        Grid grid = null;
        Diagram model = null;
        if (selection!=null) {
            for (int a=0; a<selection.length; a++) {
                Object item = selection[a];
                if (item instanceof LayeringCell) {
                    LayeringCell cell = (LayeringCell)item;
                    itemMap.put(cell, cell);

                    if (grid==null)
                        grid = cell.getRow().getGrid();
                    else
                        if (grid!=cell.getRow().getGrid())
                           throw new IllegalArgumentException("Only cells on the same grid can be wrapped"); //$NON-NLS-1$

                    if (model==null)
                        model = cell.getRow().getGrid().getDiagram();
                    else
                        if (model!=cell.getRow().getGrid().getDiagram())
                            throw new IllegalArgumentException("Only cells in the same model can be wrapped"); //$NON-NLS-1$
                }
            }
        }
        this.grid = grid;
        this.model = model;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public LayeringItem getParent() {
        return getNewCell();
    }

    public String checkWrappable() {

        // Repeats the constructor's checks but returns a message instead of throwing; null means
        // the op can run.
        if (itemMap==null || itemMap.size()<=0)
            return "No cells to wrap"; //$NON-NLS-1$
        else {
            Grid grid = null;
            Diagram model = null;

            Iterator it = itemMap.values().iterator();
            while (it.hasNext()) {
                Object item = it.next();
                if (item instanceof LayeringCell) {
                    LayeringCell cell = (LayeringCell)item;
                    if (grid==null)
                        grid = cell.getRow().getGrid();
                    else
                        if (grid!=cell.getRow().getGrid())
                            return "Only cells on the same grid can be wrapped"; //$NON-NLS-1$

                    if (model==null)
                        model = cell.getRow().getGrid().getDiagram();
                    else
                        if (model!=cell.getRow().getGrid().getDiagram())
                            return "Only cells in the same model can be wrapped"; //$NON-NLS-1$

                }
                else
                    return "Only cells can be wrapped"; //$NON-NLS-1$
            }
        }

        return null;
    }

    @Override
    public Diagram getRowSource() {
        return model;
    }

    public LayeringCell getNewCell() {
        return newCell;
    }

    @Override
    public String getLabel() {
        if (checkWrappable()!=null)
            return "Not Valid"; //$NON-NLS-1$

        createNewCell();

        int oldRowIndex = -1;
        int oldCellIndex = -1;
        int whereToPutIt = -1;

        HashMap processed = new HashMap();
        // Each pass takes the topmost row that still holds an unprocessed selected cell and moves
        // every selected cell of that row, so the sub-grid rows keep the top-to-bottom order.
        while (processed.size()<itemMap.size()) {
            Row firstRow = null;
            Iterator it = itemMap.values().iterator();
            while (it.hasNext()) {
                LayeringCell cell = (LayeringCell)it.next();
                if (processed.get(cell)==null) {
                    if (firstRow==null)
                        firstRow = cell.getRow();
                    else {
                        if (cell.getRow().getIndex()<firstRow.getIndex())
                            firstRow = cell.getRow();
                    }
                }
            }

            if (firstRow!=null) {
                boolean allWrapped = true;

                // Each pass gets its own sub-grid row, so cells from one source row stay together.
                Row row = newCell.getSubGrid().appendRow();

                // Copying the cells first keeps the loop steady while removeCell shifts indices.
                List cells = new ArrayList();
                for (int a=0; a<firstRow.getCellCount(); a++)
                    cells.add(firstRow.getCell(a));

                for (int a=0; a<cells.size(); a++) {
                    LayeringCell cell = (LayeringCell)cells.get(a);
                    if (itemMap.get(cell)!=null) {
                        // The first moved cell fixes where the new cell goes; for example,
                        // wrapping cells 1 and 2 of row 3 records row 3 and cell 1.
                        if (oldRowIndex==-1) {
                            oldRowIndex=firstRow.getIndex();
                        }
                        if (oldCellIndex==-1) {
                            oldCellIndex=cell.getIndex();
                        }
                        firstRow.removeCell(cell);
                        row.insertCell(row.getCellCount(), cell);
                        processed.put(cell, cell);
                    }
                    else
                        allWrapped = false;
                }

                // Set on the first pass only: 0 when that row was fully wrapped, so the new cell
                // needs an inserted row, 1 when other cells stay, so it joins the existing row.
                if (whereToPutIt==-1) {
                    if (allWrapped)
                        whereToPutIt = 0;
                    else
                        whereToPutIt = 1;
                }

                // remove the row if it is empty
                if (firstRow.getCellCount()==0)
                    firstRow.getGrid().removeRow(firstRow);
            }
        }

        placeNewCell(oldRowIndex, oldCellIndex, whereToPutIt);

        return null;
    }

    private void createNewCell() {
        // The new cell starts in a new row at the grid's end, with no name or pattern and
        // expanded; placeNewCell moves it afterwards.
        newCell = grid.appendRow().appendCell();
        newCell.setName((String)null);
        newCell.clearPattern();
        newCell.setExpanded(true);
    }

    private void placeNewCell(int oldRowIndex, int oldCellIndex, int whereToPutIt) {
        // The move is skipped while no row and cell index have been recorded.
        if (oldRowIndex>-1 && oldCellIndex>-1) {
            Row row = newCell.getRow();
            row.removeCell(newCell);

            Row newRow = null;
            // A fully wrapped first row has been removed, so inserting at its index puts the new
            // cell in that row's place; otherwise the cell goes into the surviving row at the
            // first moved cell's index, and the now empty appended row is removed.
            if (whereToPutIt==0)
                newRow = grid.insertRow(oldRowIndex);
            else
                newRow = grid.getRow(oldRowIndex);

            newRow.insertCell(oldCellIndex, newCell);

            // remove the row if it is empty
            if (row.getCellCount()==0)
                row.getGrid().removeRow(row);
        }

        ArrayList violations = new ArrayList();

        // As in unwrapping, a runtime model's violations for this diagram are cleared before
        // validation rebuilds them.
        if (getRowSource().getModel() instanceof LSRuntime)
            ((LSRuntime)getRowSource().getModel()).clearViolations(getRowSource());

        OverrideValidator.validate(getRowSource(), false, violations);
    }
}
