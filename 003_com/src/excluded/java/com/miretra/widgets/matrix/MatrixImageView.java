/*
 * Renders a MatrixView together with its column and row headers into one BufferedImage for export.
 * Each of the three parts is wrapped in a ComponentSnapshot. Every snapshot is switched to full
 * size before any part is painted, and all are restored only after the last paint, each at its
 * offset into one shared Graphics2D.
 */
package com.miretra.widgets.matrix;

import com.miretra.widgets.export.ImageExporter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class MatrixImageView extends ImageExporter {

    public MatrixImageView(MatrixView mw) {
        super(mw);
    }

    @Override
    protected BufferedImage createImage() {
        MatrixView mv = (MatrixView) source;

        // Create graphics parts
        ImageExporter.ComponentSnapshot colHeader = new ComponentSnapshot(mv.getColumnHeader());
        ImageExporter.ComponentSnapshot rowHeader = new ComponentSnapshot(mv.getRowHeader());
        ImageExporter.ComponentSnapshot mxView = new ComponentSnapshot(mv);
        ImageExporter.ComponentSnapshot[] display = new ComponentSnapshot[] { colHeader, rowHeader,
                mxView };

        // The column header's size.width shifts the row header and the matrix to the right, and
        // the row header's size.height shifts the column header and the matrix down. The top-left
        // ox by oy corner therefore keeps only the background fill.
        int ox = colHeader.size.width;
        int oy = rowHeader.size.height;

        // Create the image
        BufferedImage bi = new BufferedImage(ox + mxView.size.width, oy
                + mxView.size.height, getImageType());
        Graphics2D g = bi.createGraphics();

        // Fill the background
        g.setPaint(mv.getColumnHeader().getBackground());
        g.fillRect(0, 0, bi.getWidth(), bi.getHeight());

        // Create and set full size
        for (int i = 0; i < display.length; i++) {
            display[i].setFullSize();
        }

        // Paint rows first
        g.translate(0, oy);
        colHeader.component.paint(g);
        g.translate(0, -oy);

        // and columns
        g.translate(ox, 0);
        rowHeader.component.paint(g);
        g.translate(-ox, 0);

        // and then the matrix
        g.translate(ox, oy);
        mxView.component.paint(g);
        g.translate(-ox, -oy);

        // restore sizes
        for (int i = 0; i < display.length; i++) {
            display[i].restoreSize();
        }

        return bi;
    }

}
