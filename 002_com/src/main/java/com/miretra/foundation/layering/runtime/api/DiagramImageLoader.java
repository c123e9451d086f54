/*
 * Runnable that reads a diagram's image file and stores it in that diagram's image field.
 */
package com.miretra.foundation.layering.runtime.api;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

class DiagramImageLoader implements Runnable {
	
	final DiagramInfo diagram;
	
	DiagramImageLoader(DiagramInfo diagram) {
		this.diagram = diagram;
	}

	@Override
	public void run() {
		try {
			diagram.image = ImageIO.read(new File(diagram.filePath, diagram.imageName));
		} catch (IOException exc) {
			// On a read error the image field keeps its previous value.
			System.err.println("Error loading image from disk: " + exc.getMessage());
		}
	}
}
