/*
 * Writes a square matrix model as separated text, using a tab by default. The header line starts
 * with two separators, covering the row-number and row-label columns, and then lists 1-based
 * column numbers. Each following line gives the row's 1-based number, its label and its cell
 * texts; for a 2 by 2 MatrixModel, the first data line is 1, Item 1, 1.1, 1.2.
 */
package com.miretra.widgets.matrix;

import com.miretra.widgets.export.TextExport;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public class MatrixCsvExporter extends TextExport {

    private final MatrixView matrix;
    private MatrixModel2 model;
    private char separator = '\t';

    // =========================================================================
    // construction / housekeeping

    public MatrixCsvExporter() {
        this(null);
    }

    public MatrixCsvExporter(MatrixView mw) {
        matrix = mw;
    }

    public char getSeparator() {
        return separator;
    }

    public void setSeparator(char separator) {
        this.separator = separator;
    }

    public String getName() {
        return "Matrix as CSV";
    }

    @Override
    public String getExtension() {
        return "csv";
    }

    // =========================================================================

    @Override
    public void writeTo(OutputStream out) {
        writeMatrix(matrix.getModel(), out);
    }

    public void writeMatrix(MatrixModel2 mxModel, OutputStream out) {
        // Null and non-square models are rejected before anything is written.
        if (mxModel == null || mxModel.getColumnCount() != mxModel.getRowCount())
            throw new IllegalArgumentException("Not a square matrix!");

        PrintWriter pw = new PrintWriter(out);

        pw.print(separator);

        pw.print(separator);

        // Column headers
        for (int i = 0; i < mxModel.getColumnCount(); i++) {
            if (i != 0) pw.print(separator);
            pw.print(i + 1);
        }
        pw.println();

        // Rows
        for (int row = 0; row < mxModel.getRowCount(); row++) {
            pw.print(row + 1);
            pw.print(separator);

            // PrintWriter prints a null label as the text null, while a null cell text below
            // leaves its field empty.
            pw.print(mxModel.getRowLabel(row));
            pw.print(separator);

            for (int col = 0; col < mxModel.getColumnCount(); col++) {
                if (col != 0) pw.print(separator);
                String text = mxModel.getCellText(row, col);
                if (text != null) pw.print(text);
            }
            pw.println();

            // Each row is flushed through PrintWriter's buffer, so the ByteArrayOutputStream
            // echoed below holds every row.
            pw.flush();
        }

        // show on console
        if (out instanceof ByteArrayOutputStream) System.out.println(out.toString());
    }

}
