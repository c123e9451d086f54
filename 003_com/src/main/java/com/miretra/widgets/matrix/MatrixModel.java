/*
 * A synthetic model of fixed size whose labels and cells are generated from their indices, with no
 * spans. Its main method shows a 10 by 10 view with 48-pixel cells in a frame.
 */
package com.miretra.widgets.matrix;

import com.miretra.widgets.WidgetSetup;

import javax.swing.JFrame;

public class MatrixModel implements MatrixModel2 {

    final int rows, cols;

    public MatrixModel(int rows, int cols) {
        // Both sizes must be at least 1.
        if (rows < 1 || cols < 1) throw new IllegalArgumentException();
        this.rows = rows;
        this.cols = cols;
    }

    public int getRowCount() {
        return rows;
    }

    public int getColumnCount() {
        return cols;
    }

    public Object getRowLabel(int i) {
        return labelFor(i, true);
    }

    public Object getColumnLabel(int i) {
        return labelFor(i, false);
    }

    private Object labelFor(int i, boolean row) {
        StringBuffer sb = new StringBuffer();
        // Square models label both axes Item n; otherwise rows and columns are told apart, so
        // index 4 gives Row 5 or Column 5.
        if (rows == cols)
            sb.append("Item ");
        else if (row)
            sb.append("Row ");
        else
            sb.append("Column ");
        sb.append(i + 1);
        return sb.toString();
    }

    public boolean isSquare() {
        return rows == cols;
    }

    public String getCellText(int r, int c) {
        // The text is the 1-based row and column joined by a dot, so (0, 2) gives 1.3.
        return new StringBuffer().append(r + 1).append('.').append(c + 1).toString();
    }

    public Object getCellValue(int r, int c) {
        return getCellText(r, c);
    }

    public int getLevelCount() {
        return 0;
    }

    /**
     * getLevelCount returns 0, so the span loops never call this method.
     */
    public CellSpan getItem(int i) {
        throw new IndexOutOfBoundsException();
    }

    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.setSize(800, 600);
        WidgetSetup.centerWindow(frame);
        WidgetSetup.applyDefaultLookAndFeel();

        frame.setTitle("Matrix Widget Test Application");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        MatrixView mw = new MatrixView(new MatrixModel(10, 10), 48);
        frame.getContentPane().add(new MatrixPanel(mw));

        frame.setVisible(true);
    }
}
