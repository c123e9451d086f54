package com.miretra.widgets.grid;

import com.miretra.widgets.CellFormatter;
import com.miretra.widgets.matrix.MatrixHeader;
import com.miretra.widgets.matrix.MatrixListener;
import com.miretra.widgets.matrix.MatrixView;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps matrix headers as thick as their longest label, as the settings format it, whenever the
 * data or the cell size of the matrix changes.
 */
public class CellSizer implements MatrixListener {

  /**
   * Room for the renderer's border and the icon beside the text.
   */
  private static final int MARGIN = 28;

  /**
   * Headers in attach order; one matrix may appear under several headers.
   */
  private final List headers = new ArrayList();

  private CellFormatter settings;

  public void setSettings(CellFormatter settings) {
    this.settings = settings;
    // New settings change the label text, so every header is fitted again.
    fitAll();
  }

  /**
   * The header is sized now and again on each change of its matrix.
   */
  public void attach(MatrixHeader header) {
    // Listen to each matrix only once, even when it has several headers here.
    boolean known = false;
    for (int i = 0; i < headers.size(); i++) {
      // Matrices are compared by identity.
      if (((MatrixHeader) headers.get(i)).view == header.view) known = true;
    }
    headers.add(header);
    if (!known) {
      header.view.addListener(this);
    }
    fit(header);
  }

  private void fitAll() {
    for (int i = 0; i < headers.size(); i++) {
      fit((MatrixHeader) headers.get(i));
    }
  }

  private void fit(MatrixHeader header) {
    // The matrix's cell font is measured first, and the header's own font only when that is null.
    Font font = header.view.getCellFont(false);
    if (font == null) {
      font = header.getFont();
    }
    if (font == null) {
      // Not shown yet, so there is no font to measure with; the next change sizes the header.
      return;
    }
    FontMetrics fm = header.getFontMetrics(font);
    int widest = 0;
    for (int i = 0; i < header.getCellCount(); i++) {
      Object value = header.getCellValue(i);
      // A null from the formatter is skipped. Without settings, a null value is measured as the
      // text "null".
      String text = settings != null ? settings.format(value) : String.valueOf(value);
      if (text != null) {
        widest = Math.max(widest, fm.stringWidth(text));
      }
    }
    // MatrixHeader keeps a minimum thickness of its own.
    header.setThickness(widest + MARGIN + header.getHeaderSize());
  }

  public void onDataChanged(MatrixView view) {
    // A data change in any attached matrix refits every header, not only that matrix's.
    fitAll();
  }

  public void onViewReplaced(MatrixView view) {
    fitAll();
  }

  public void onCellsChanged(MatrixView view) {
  }

}
