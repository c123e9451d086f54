package com.miretra.widgets.export;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * Abstract base for any graphical exports that end up as images. 
 *
 */
public abstract class ImageSource implements Exporter {
	
	/**
	 * Optionally, this method may return the rectangular dimensions of the 
	 * image. If not null, this can be used to estimate the size of the 
	 * exported image.
	 * @see ImageExport#getPixelCount()
	 */
	protected abstract java.awt.Dimension getDimension();
	
	/**
	 * Render the exported image into a memory buffer. The size of the resulting
	 * image may affect this performance of this method, and this method should
	 * only be invoked from the AWT event thread.
	 */
	protected abstract BufferedImage getImage();
	
	/**
	 * Final, so every image source reports the same name and toString.
	 */
	public final String getName() {
		return "Image";
	}
	
	public final String toString() {
		return getName();
	}
	
	/**
	 * The extension (without the '.') used for image exports.
	 */
	public final String getExtension() {
		// Fallback extension used by ExportFileFilter when a filter carries no extension of its
		// own.
		return "img";
	}

	/**
	 * The description for this export format. This implementation returns
	 * null.
	 */
	public String getDescription() {
		// Subclasses may override this; callers must accept null.
		return null;
	}
}
