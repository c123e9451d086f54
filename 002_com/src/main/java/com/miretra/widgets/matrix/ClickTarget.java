/*
 * Resolves a mouse event into the matrix view, header and cell it hit, for the popup machine. A
 * click on the view gives the cell under the pointer. A click on a header, at or beyond its header
 * size across the header, gives a column (row -1) or a row (column -1). Anything else leaves cell
 * null. lookupValue and normalizedCell then turn that position into a label or value and into a
 * selectable cell.
 */
package com.miretra.widgets.matrix;

import java.awt.event.MouseEvent;

class ClickTarget {
    
    final MatrixView matrix;

    final MatrixHeader header;
    
    final CellPosition cell;

    final MatrixPopupMachine popupMachine;
    
    ClickTarget(MatrixPopupMachine popupMachine, MouseEvent we) {
        this.popupMachine = popupMachine;
        if (we.getComponent() instanceof MatrixView) {
            matrix = (MatrixView) we.getComponent();
            header = null;
            cell = matrix.getCellAt(we);
        } else if (we.getComponent() instanceof MatrixHeader) {
            header = (MatrixHeader) we.getComponent();
            matrix = header.view;
            if (header.horizontal && we.getY() >= matrix.getColumnHeader().getHeaderSize()) {
                // Example: with cell size 12, x 50 on the column header gives column 4.
                cell = new CellPosition(-1, we.getX() / matrix.getCellSize());
            } else if (!header.horizontal && we.getX() >= matrix.getRowHeader().getHeaderSize()) {
                cell = new CellPosition(we.getY() / matrix.getCellSize(), -1);
            } else {
                cell = null;
            }
        } else {
            matrix = null;
            header = null;
            cell = null;
        }
    }
    
    /**
     * Needs a non-null cell; a -1 row selects a column label and a -1 column selects a row label.
     */
    Object lookupValue() {
        if (cell.row == -1) {
            return matrix.getModel().getColumnLabel(cell.column);
        } else if (cell.column == -1) {
            return matrix.getModel().getRowLabel(cell.row);
        } else {
            return matrix.getModel().getCellValue(cell.row, cell.column);
        }
    }

    
    /**
     * A header click maps to the diagonal cell of that row or column; for example, column 4
     * becomes (4, 4).
     */
    final CellPosition normalizedCell() {
        if (cell.row == -1) {
            return new CellPosition(cell.column, cell.column);
        } else if (cell.column == -1) {
            return new CellPosition(cell.row, cell.row);
        } else {
            return cell;
        }
    }
}
