package com.miretra.widgets.p;

import com.miretra.widgets.r.ImageRenderer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Paints a matrix and its two header components into one BufferedImage. The image is as wide as
 * the matrix plus the row header, and as tall as the matrix plus the column header. Every part is
 * prepared before any painting and restored afterwards.
 */
public class MatrixImageRenderer extends ImageRenderer {
  public MatrixImageRenderer(Matrix matrix) {
    super(matrix);
  }

  @Override
  protected BufferedImage createImage() {
    Matrix ma = (Matrix)source;

    ComponentPart cornerPart = new ComponentPart(ma.getRowHeader()),

    rowPart = new ComponentPart(ma.getColumnHeader()),

    mainPart = new ComponentPart(ma);

    ComponentPart parts[] = { cornerPart, rowPart, mainPart };

    int corner_width = cornerPart.size.width;
    int headersHeight = rowPart.size.height;
    int total_width = mainPart.size.width;
    int total_height = mainPart.size.height;

    BufferedImage image = new BufferedImage(total_width + corner_width, total_height + headersHeight, getImageType());

    Graphics2D gr = image.createGraphics();

    gr.setPaint(ma.getRowHeader().getBackground());

    // Filling the whole image with the row header's background colours the top-left corner, which
    // no component paints.
    gr.fillRect(0, 0, image.getWidth(), image.getHeight());

    for (int i = 0; i < parts.length; i++) {
      parts[i].prepare();
    }

    // The row header is drawn at (0, headersHeight), below the column-header band. The column
    // header is drawn at (corner_width, 0). The matrix is drawn at (corner_width, headersHeight).
    // Each translation is undone before the next, so the origin ends back at (0, 0).
    gr.translate(0, headersHeight);
    (cornerPart.component).paint(gr);

    gr.translate(0, -headersHeight);
    gr.translate(corner_width, 0);
    (rowPart.component).paint(gr);

    gr.translate(-corner_width, 0);
    gr.translate(corner_width, headersHeight);
    (mainPart.component).paint(gr);
    gr.translate(-corner_width, -headersHeight);

    for (int i = 0; i < parts.length; i++) {
      parts[i].restore();
    }

    return image;
  }

}
