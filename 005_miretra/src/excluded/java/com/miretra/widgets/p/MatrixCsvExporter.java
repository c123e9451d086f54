/*
 * Writes a square matrix model as separator-delimited text, with a tab as the default separator
 * and "csv" as the file extension. export writes the matrix given at construction through
 * writeMatrix. writeMatrix first prints a line of 1-based column numbers. Each following line
 * holds the row number, the row header and the cell texts. When the target is an in-memory buffer,
 * the full text is also logged.
 */
package com.miretra.widgets.p;

import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.r.Exporter;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public class MatrixCsvExporter extends Exporter {

  private final Matrix matrix;

  private MatrixModel model;
  private char separator = '\t';
  
  public MatrixCsvExporter() {
    this(null);
  }
  
  public MatrixCsvExporter(Matrix matrix) {
    this.matrix = matrix;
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

  @Override
  public void export(OutputStream stream) throws Exception {
    writeMatrix(matrix.getModel(), stream);
  }

  public void writeMatrix(MatrixModel model, OutputStream os) {

    // Only square models are accepted; a null model or one whose row and column counts differ
    // throws.
    if (model == null || model.getColumnCount() != model.getRowCount()) {
      throw new IllegalArgumentException("Not a square matrix!");
    }

    final PrintWriter pw = new PrintWriter(os);

    // The two leading separators leave the index and header columns blank on the first line; for a
    // 2×2 model the line is "\t\t1\t2".
    pw.print(separator);
    pw.print(separator);
    for (int i = 0; i < model.getColumnCount(); i++) {
      if (i != 0) {
        pw.print(separator);
      }
      pw.print(i + 1);
    }
    pw.println();

    for (int row = 0; row < model.getRowCount(); row++) {
      // Each row of a 2×2 grid of the "row.column" kind prints as "1\tItem 1\t1.1\t1.2", and a
      // null cell text leaves its field empty.
      pw.print(row + 1);
      pw.print(separator);
      pw.print(model.getRowHeader(row));
      pw.print(separator);

      for (int col = 0; col < model.getColumnCount(); col++) {
        if (col != 0) {
          pw.print(separator);
        }

        String cell = model.getCellText(row, col);
        if (cell != null) {
          pw.print(cell);
        }
      }
      pw.println();
      // Flushing per row pushes the text into the stream; the writer is never closed, so the
      // caller's stream stays open.
      pw.flush();
    }

    if (os instanceof ByteArrayOutputStream) {
      HeadwayLogger.info(os.toString());
    }
  }

}
