/*
 * Runnable that reads a DiagramSummary's image file and stores it straight into the summary's
 * image field; on a read error it prints a message and leaves the field as it was.
 */
package com.miretra.foundation.layering.runtime.api;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

class ImageLoadTask implements Runnable {

    final DiagramSummary diagram;

    ImageLoadTask(DiagramSummary summary) {
        diagram = summary;
    }

    @Override
    public void run() {
        try {
            diagram.image = ImageIO.read(new File(diagram.basePath, diagram.imageFile));
        } catch (IOException e) {
            System.err.println("Error loading image from disk: " + e.getMessage());
        }
    }
}
