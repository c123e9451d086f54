/*
 * Unwraps selected cells that have a sub-grid, putting each sub-grid's rows back into the
 * enclosing grid. The constructor keeps only cells with a sub-grid; getLabel returns a message
 * when checkUnwrappable reports a problem, otherwise moves each sub-grid's first row into the
 * cell's old place and each later row into a new row below, then clears the runtime's violations
 * and revalidates the diagram.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.ModelNode;
import com.miretra.foundation.layering.OverrideValidator;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.runtime.LSRuntime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class OpUnwrapCells extends LayeringNode {

    /**
     * Keyed and valued by the same cell, used as a set, so a duplicate is unwrapped once.
     */
    protected final HashMap cellMap = new HashMap();
    protected final Diagram model;

    public OpUnwrapCells(Collection selection) {
        this(selection.toArray());
    }

    public OpUnwrapCells(Object[] selection) {
        super();
        Diagram model = null;
        if (selection!=null) {
            for (int a=0; a<selection.length; a++) {
                Object item = selection[a];
                if (item instanceof LayeringCell) {
                    LayeringCell cell = (LayeringCell)item;
                    if (cell.hasSubGrid()) {
                        // The diagram comes from the last cell with a sub-grid; with none, model
                        // stays null.
                        model = cell.getRow().getGrid().getDiagram();
                        cellMap.put(cell, cell);
                    }
                }
            }
        }
        this.model = model;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    public String checkUnwrappable() {

        // Returns a message when nothing is selected for unwrapping; a cell whose sub-grid has
        // gone since construction throws instead.
        if (cellMap==null || cellMap.size()<=0)
            return "No cells to unwrap";
        else {
            Iterator it = cellMap.values().iterator();
            while (it.hasNext()) {
                LayeringCell cell = (LayeringCell)it.next();
                if (!cell.hasSubGrid())
                    throw new IllegalArgumentException("Only a wrapped cell can be unwrapped");
            }
        }

        return null;
    }

    @Override
    public Diagram getRowSource() {
        return model;
    }

    @Override
    public String getLabel() {
        if (checkUnwrappable()!=null)
            return "Not Valid";

        Iterator it = cellMap.values().iterator();
        while (it.hasNext()) {
            LayeringCell cell = (LayeringCell)it.next();

            Row row = cell.getRow();
            // The indices are read before removal so the sub-grid's cells can take the wrapper's
            // place.
            int rowIndex =  row.getIndex();
            int cellIndex = cell.getIndex();

            row.removeCell(cell);

            if (cell.hasSubGrid()) {
                ModelNode subNode = cell.getSubGrid();

                for (int a=0; a<subNode.getRowCount(); a++) {
                    Row subRow = subNode.getRow(a);

                    // Example: a wrapper at cell 2 of row 4 with a three-row sub-grid puts row 0's
                    // cells into row 4 from index 2, while rows 1 and 2 become new rows 5 and 6.
                    if (a==0) {
                        moveChildren(subRow, row, cellIndex);
                    }
                    else {
                        moveChildren(subRow, row.getGrid().insertRow(++rowIndex), 0);
                    }
                }
            }
            else {
            // remove the row if it is empty
                if (row.getCellCount()==0)
                    row.getGrid().removeRow(row);
            }
        }

        ArrayList violations = new ArrayList();

        // A runtime model's old violations for this diagram are cleared before validation fills
        // the list again.
        if (getRowSource().getModel() instanceof LSRuntime)
            ((LSRuntime)getRowSource().getModel()).clearViolations(getRowSource());

        OverrideValidator.validate(getRowSource(), false, violations);

        return null;
    }

    private void moveChildren(Row subRow, Row row, int cellIndex) {
        // The cells are copied first because removing them from subRow shifts the indices the loop
        // reads.
        List children = new ArrayList();
        for (int a=0; a<subRow.getCellCount(); a++)
            children.add(subRow.getCell(a));

        for (int a=0; a<children.size(); a++) {
            LayeringCell child = (LayeringCell)children.get(a);
            child.getRow().removeCell(child);
            row.insertCell(cellIndex++, child);
        }
    }

}
