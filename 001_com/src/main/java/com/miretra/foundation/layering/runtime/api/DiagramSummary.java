/*
 * Summary of one layering diagram read from an XML element: its name, its violation counts and an
 * image file resolved against a base directory. The image is loaded lazily by generateImage and is
 * always read on the AWT event thread, either directly or through ImageLoadTask, which writes the
 * image field.
 */
package com.miretra.foundation.layering.runtime.api;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.jdom2.Element;

public class DiagramSummary implements IDiagram {

    final String name;
    final int numViolations;
    final int numWeightedViolations;

    final String imageFile;
    final String basePath;

    BufferedImage image = null;

    public DiagramSummary(Element el, File file) {
        name = el.getAttributeValue("name");
        // A missing or non-numeric count attribute makes parseInt throw NumberFormatException, so
        // the element must carry both counts.
        numViolations = Integer.parseInt(el.getAttributeValue("num-violations"));
        numWeightedViolations = Integer.parseInt(el.getAttributeValue("num-weighted-violations"));
        imageFile = el.getAttributeValue("image");
        // The image path is later resolved with basePath as its parent directory, so file names
        // the folder that holds the image.
        basePath = file.getAbsolutePath();
    }

    @Override
    public BufferedImage getImage() {
        return image;
    }

    @Override
    public void generateImage() {

        // A loaded image is kept; after a failed read, image stays null and the next call tries
        // again.
        if (image != null) {
            return;
        }

        if (EventQueue.isDispatchThread()) {
            try {
                image = ImageIO.read(new File(basePath, imageFile));
            } catch (IOException e) {
                System.err.println("Error loading image from disk: " + e.getMessage());
            }
        } else {
            try {
                // Off the event thread, the load runs there and this call blocks until it ends;
                // interruption or task errors are only printed.
                EventQueue.invokeAndWait(new ImageLoadTask(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public int getNumViolations() {
        return numViolations;
    }

    @Override
    public int getNumWeightedViolations() {
        return numWeightedViolations;
    }
}
