/*
 * A zero-sized singleton model that MatrixView.setModel installs when it is given null, so the
 * view's painting and selection code never reads a null model.
 */
package com.miretra.widgets.matrix;

public class EmptyMatrix implements MatrixModel2 {

    private static EmptyMatrix INSTANCE = new EmptyMatrix();

    public static EmptyMatrix getInstance() {
        return INSTANCE;
    }

    private EmptyMatrix() {
    }

    public int getRowCount() {
        return 0;
    }

    public int getColumnCount() {
        return 0;
    }

    public Object getRowLabel(int i) {
        return null;
    }

    public Object getColumnLabel(int i) {
        return null;
    }

    public boolean isSquare() {
        return false;
    }

    public String getCellText(int r, int c) {
        return null;
    }

    public Object getCellValue(int r, int c) {
        return getCellText(r, c);
    }

    public int getLevelCount() {
        return 0;
    }

    /**
     * With zero levels, loops bounded by getLevelCount never reach this call.
     */
    public CellSpan getItem(int i) {
        throw new IndexOutOfBoundsException();
    }

}
