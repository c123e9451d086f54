/*
 * Produces an image of a Piccolo canvas for the export base class by printing the canvas's layer
 * into an opaque off-screen image the size of the layer's full bounds plus a margin. getImage goes
 * through captureCanvas, which rounds the bounds up and passes a margin of 50 to renderCanvas.
 * renderCanvas fills the background, may draw a trial notice, and prints the layer into a page
 * whose imageable area is indented by half the margin.
 */
package com.miretra.widgets.birdseye;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.util.PBounds;

import com.miretra.widgets.export.ComponentImageSource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Paint;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

/**
 * <b>
 * A Snapshot of the GraphViewer canvas.
 * </b>
 */
public class CanvasSnapshot extends ComponentImageSource {

    public CanvasSnapshot(PCanvas canvas) {
        super(canvas);
    }

    /**
     * Implements super
     */
    @Override
    public Dimension getDimension() {

        // Truncates, so for layer bounds of 200.4 by 100.0 this reports 200 by 100.
        PBounds b = ((PCanvas) component).getLayer().getFullBoundsReference();
        return new Dimension((int) b.getWidth(), (int) b.getHeight());

    }

    /**
     * Implements super
     */
    @Override
    protected BufferedImage getImage() {

        return (BufferedImage) captureCanvas((PCanvas) component);

    }

    public Image captureCanvas(PCanvas canvas) {

        PBounds b = canvas.getLayer().getFullBoundsReference();

        // Rounds up instead, so the same 200.4 by 100.0 layer yields a 251 by 150 image once the
        // 50 pixel margin is added.
        return renderCanvas(canvas, (int) Math.ceil(b.getWidth()),
                (int) Math.ceil(b.getHeight()), canvas.getBackground(), 50);

    }

    public Image renderCanvas(PCanvas canvas, int width, int height,
            Paint background, int margins) {
        // The image matches the default screen's configuration and is opaque, so there is no
        // transparent background.
        BufferedImage bi = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getDefaultScreenDevice().getDefaultConfiguration()
                .createCompatibleImage(width + margins, height + margins,
                        BufferedImage.OPAQUE);

        final Graphics2D dstGraphics = bi.createGraphics();

        if (background != null) {
            dstGraphics.setPaint(background);
            dstGraphics.fillRect(0, 0, width + margins, height + margins);
        }
        // The notice is drawn only when the canvas has a trialmode client property, at the corner
        // of the indented area.
        if (canvas.getClientProperty("trialmode") != null) {
            dstGraphics.setColor(Color.gray);
            dstGraphics.drawString("TRIAL LICENSE", margins / 2, margins / 2);
        }

        // Set the imageable area to indent the image by half of 'margins' on each side
        Paper paper = new Paper();
        paper.setSize(width + margins, height + margins);
        // Half the margin on each side; with 50 the layer starts 25 pixels in from the left and
        // top.
        paper.setImageableArea(margins / 2, margins / 2, width, height);
        PageFormat pageFormat = new PageFormat();
        pageFormat.setPaper(paper);

        // Paint the layer onto the graphics
        canvas.getLayer().print(dstGraphics, pageFormat, 0);

        return bi;
    }
}
