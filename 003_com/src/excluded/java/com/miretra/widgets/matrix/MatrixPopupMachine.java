/*
 * Configures popup requests for mouse events on a MatrixView and its two headers, all three of
 * which the constructor registers with the base machine. showPopup resolves the event into a
 * PopupTarget, stores that target and its model value on the request, and snaps the popup to the
 * cell grid. applySelection later reads the stored target back to select a cell.
 */
package com.miretra.widgets.matrix;

import com.miretra.widgets.mouse.PopupProvider;
import com.miretra.widgets.mouse.PopupRequest;
import com.miretra.widgets.mouse.ViewMouseMachine;

import java.awt.event.MouseEvent;

/**
 * Extends ViewMouseMachine to provide special mouse event handling for columns headers,
 * row headers, and cells.
 */
public class MatrixPopupMachine extends ViewMouseMachine {

    public MatrixPopupMachine(PopupProvider ng, MatrixView mv) {
        super(ng);
        super.register(mv);
        super.register(mv.getColumnHeader());
        super.register(mv.getRowHeader());
    }

    @Override
    protected final void showPopup(PopupRequest me) {

        // Get the target object
        PopupTarget target;
        Object value;
        try {
            target = new PopupTarget(me.getMouseEvent());

            // A null cell covers clicks in a header's dead space and events from other components.
            // Returning here, like the catch below, leaves the request without a target or value.
            if (target.cell == null) return;

            value = target.getValue();
        } catch (Exception ex) {
            return;
        }

        try {

            me.setTarget(target);
            me.setValue(value);

            // Match the position of the popup to the target
            if (target.header != null && target.header.horizontal) {
                // Horizontal headers snap only X to the cell size. The else branch snaps only Y,
                // both for vertical headers and for the matrix body, where header is null.
                me.setPopupX(alignToCell(me
                        .getMouseEvent().getX(), target.matrix.getCellSize()));
            } else {
                me.setPopupY(alignToCell(me.getMouseEvent().getY(), target.matrix
                        .getCellSize()));
            }

        } catch (Exception ex) {
            System.err.println("[MatrixPopupMachine] Unexpected error " + ex);
        }

    }

    @Override
    protected void applySelection(PopupRequest e) {

        try {
            // If showPopup stored no target, or stored another type, this line throws and the
            // empty catch leaves the selection unchanged.
            PopupTarget target = (PopupTarget) e.getTarget();
            target.matrix.setSelected(target.getTargetCell());
        } catch (Exception ex) {
        }
    }

    private class PopupTarget {

        final MatrixView matrix;

        final MatrixHeader header;

        final CellPosition cell;

        PopupTarget(MouseEvent me) {

            if (me.getComponent() instanceof MatrixView) {

                matrix = (MatrixView) me.getComponent();
                header = null;
                cell = matrix.getCellAt(me);

            } else if (me.getComponent() instanceof MatrixHeader) {

                header = (MatrixHeader) me.getComponent();
                matrix = header.matrix;

                // A row of -1 marks a column label and a column of -1 marks a row label. For
                // example, x = 50 with 24-pixel cells gives column 2; on the vertical header, y /
                // cellSize gives the row once x passes the column header's span extent.
                if (header.horizontal && me.getY() >= matrix.getRowHeader().getSpanExtent()) {
                    // Row header
                    cell = new CellPosition(-1, me.getX() / matrix.getCellSize());
                } else if (!header.horizontal && me.getX() >= matrix.getColumnHeader().getSpanExtent()) {
                    // Column header
                    cell = new CellPosition(me.getY() / matrix.getCellSize(), -1);
                } else {
                    // Dead space
                    cell = null;
                }

            } else {

                matrix = null;
                header = null;
                cell = null;

            }

        }

        Object getValue() throws Exception {
            if (cell.row == -1) {
                // Column label
                return matrix.getModel().getColumnLabel(cell.column);

            } else if (cell.column == -1) {
                // Row label
                return matrix.getModel().getRowLabel(cell.row);
            }

            Object value = matrix.getModel().getCellValue(cell.row, cell.column);
            return value;
        }

        private CellPosition getTargetCell() {
            // A label selects the diagonal cell at its index, so column label 3 becomes (3, 3).
            // MatrixView.setSelected clears the selection instead when that cell lies outside the
            // model.
            if (cell.row == -1) {
                // Column label
                return new CellPosition(cell.column, cell.column);
            } else if (cell.column == -1) {
                return new CellPosition(cell.row, cell.row);
            } else {
                // Cell
                return cell;
            }
        }

    }

}
