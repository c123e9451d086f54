package com.miretra.widgets.matrix;

import java.awt.event.MouseEvent;

/**
 * Resolves a mouse event into the matrix, the header if any, and a cell; -1 in row or column means
 * a whole column or row from a header.
 */
class ClickTarget {
    
    final MatrixComponent matrix;

    final HeaderComponent header;
    
    final CellPosition cell;

    final MatrixPopupMachine popupMachine;
    
    ClickTarget(MatrixPopupMachine popupMachine, MouseEvent we) {
        this.popupMachine = popupMachine;
        if (we.getComponent() instanceof MatrixComponent) {
            matrix = (MatrixComponent) we.getComponent();
            header = null;
            cell = matrix.getCellAt(we);
        } else if (we.getComponent() instanceof HeaderComponent) {
            header = (HeaderComponent) we.getComponent();
            matrix = header.matrix;
            // Only the label part of a header, past the label offset, counts as a hit.
            if (header.horizontal && we.getY() >= matrix.getColumnHeader().getLabelOffset()) {
                cell = new CellPosition(-1, we.getX() / matrix.getCellSize());
            } else if (!header.horizontal && we.getX() >= matrix.getRowHeader().getLabelOffset()) {
                cell = new CellPosition(we.getY() / matrix.getCellSize(), -1);
            } else {
                cell = null;
            }
        } else {
            // Events from other components leave all fields null; callers check cell before use.
            matrix = null;
            header = null;
            cell = null;
        }
    }
    
    Object lookupValue() {
        // Needs a non-null cell.
        if (cell.row == -1) {
            return matrix.getModel().getColumnObject(cell.column);
        } else if (cell.column == -1) {
            return matrix.getModel().getRowObject(cell.row);
        } else {
            return matrix.getModel().getObjectAt(cell.row, cell.column);
        }
    }

    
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
