/*
 * Renders the layer of a Piccolo canvas into an opaque image for the image export base class. Both
 * the preferred size and the rendered image come from the layer's full bounds. Rendering adds a
 * 50-pixel margin, fills the image white and prints the layer into the centred area through a
 * PageFormat.
 */
package com.miretra.widgets.graphview;

import com.miretra.widgets.image.AbstractImageExporter;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

public class ImageExporter extends AbstractImageExporter {
    public ImageExporter(PCanvas aComponent) {
        super(aComponent);
    }

    @Override
    public Dimension getPreferredSize() {
        // The size is truncated, so a layer 120.7 wide reports 120, whereas renderImage rounds up
        // to 121.
        PBounds bounds = ((PCanvas) component).getLayer().getFullBoundsReference();
        return new Dimension((int) bounds.getWidth(),
                (int) bounds.getHeight());
    }

    @Override
    protected BufferedImage createImage() {
        // The cast holds because renderImage returns the BufferedImage created in
        // renderImageWithMargin.
        return (BufferedImage) renderImage((PCanvas) component);
    }

    public Image renderImage(PCanvas canvas) {
        PBounds bounds = canvas.getLayer().getFullBoundsReference();

        return renderImageWithMargin(
                canvas,
                (int) (Math.ceil(bounds.getWidth())),
                (int) (Math.ceil(bounds.getHeight())),
                Color.WHITE,
                50
        );
    }

    public Image renderImageWithMargin(PCanvas canvas, int width, int height, Paint backgroundPaint, int margin) {
        // The margin is a total that is split across both sides. For example, 300x200 with a
        // margin of 50 gives a 350x250 image with the layer placed from (25,25). An odd margin
        // leaves the extra pixel on the right and bottom.
        BufferedImage generatedImage =
                GraphicsEnvironment
                        .getLocalGraphicsEnvironment()
                        .getDefaultScreenDevice()
                        .getDefaultConfiguration()
                        .createCompatibleImage(width + margin, height + margin, Transparency.OPAQUE);

        Graphics2D g2 = generatedImage.createGraphics();

        // With a null paint, no background fill is drawn.
        if (backgroundPaint != null) {
            g2.setPaint(backgroundPaint);
            g2.fillRect(0, 0, width + margin, height + margin);
        }

        // Print the layer centred inside the margin
        Paper paper = new Paper();
        paper.setSize(width + margin, height + margin);
        paper.setImageableArea(margin / 2, margin / 2, width, height);

        PageFormat pageFormat = new PageFormat();
        pageFormat.setPaper(paper);

        // Prints page 0 onto the image's graphics, so the imageable area set above places the
        // layer inside the margin.
        canvas.getLayer().print(g2, pageFormat, 0);

        return generatedImage;
    }
}
