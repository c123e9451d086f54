package com.miretra.foundation.layering.runtime.api;

import java.awt.image.BufferedImage;

/**
 * A layering diagram as a build's results show it: its name and description, its violation counts,
 * and its picture (made by generateImage, then read with getImage).
 */
public interface IDiagram {

	/**
	 * Call generateImage first, since the picture is made there.
	 */
	public BufferedImage getImage();

	public void generateImage();

	public String getName();

	public String getDescription();

	public int getNumViolations();

	public int getNumWeightedViolations();
}
