/*
 * Holds one diagram's summary parsed from an XML element: name, violation counts and image file
 * name, with the image resolved inside the design file's absolute path. The image is loaded lazily
 * by generateImage on the event dispatch thread, and getImage returns null until then.
 */
package com.miretra.foundation.layering.runtime.api;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.jdom.Element;

public class DiagramInfo implements IDiagram {
	
	final String name;
	final int numViolations;
	final int numWeightedViolations;
	final String imageName;
	final String filePath;
	BufferedImage image = null;

	public DiagramInfo(Element element, File design) {
		super();
		name = element.getAttributeValue("name");
		// Integer.parseInt throws NumberFormatException if an attribute is missing or not a
		// number, so both counts are required.
		numViolations = Integer.parseInt(element.getAttributeValue("num-violations"));
		numWeightedViolations = Integer.parseInt(element.getAttributeValue("num-weighted-violations"));
		imageName = element.getAttributeValue("image");
		filePath = design.getAbsolutePath();
	}

	@Override
	public BufferedImage getImage() {
		return image;
	}
	
	/**
	 * Loads the image from disk on the event dispatch thread, unless it
	 * has already been loaded.
	 */
	@Override
	public void generateImage() {
		if (image != null) {
			return;
		}

		if (EventQueue.isDispatchThread()) {
			try {
				image = ImageIO.read(new File(filePath, imageName));
			} catch (IOException exc) {
				System.err.println("Error loading image from disk: " + exc.getMessage());
			}
		}
		else {
			try {
				// invokeAndWait blocks until the loader has run on the dispatch thread, so the
				// image is set on return unless the read failed.
				EventQueue.invokeAndWait(new DiagramImageLoader(this));
			} catch (Exception exc) {
				exc.printStackTrace();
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
