package com.miretra.widgets.export;

import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Image exporters are run by ImageExportJob, which renders through createImage and encodes with
 * ImageIO.
 */
public abstract class ImageExporter implements Exportable {

	/** Return the image size that will be exported */
	protected abstract Dimension getImageSize();

	/** Renders the image to be exported */
	protected abstract BufferedImage createImage();

	/**
	 * Final, so every image exporter shares the name matched by selectExporterByName and shown in
	 * file filters.
	 */
	public final String getName() {
		return "Image";
	}

	@Override
	public final String toString() {
		return getName();
	}

	/** Wraps the image returned by createImage() for the clipboard */
	public final Transferable getTransferable() {
		// createImage runs again each time a transferable is requested.
		return new ImageTransferable(createImage());
	}

	/** Not supported, as no image encoding is known here - ImageExportJob writes image files instead */
	public final void writeToFile(File file) throws Exception {
		throw new UnsupportedOperationException("Can't write image without specifying image encoding. Use ImageExportJob instead!");
	}

	/** Returns "img". ImageExportJob uses the chosen encoding instead */
	public final String getFileExtension() {
		return "img";
	}

	/**
	 * The encoding to be used for image outputs; none by default.
	 */
	public String getEncoding() {
		return null;
	}
}
