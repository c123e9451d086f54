package com.miretra.widgets.export;

import com.miretra.util.progress.ProgressStep;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import lombok.SneakyThrows;

/**
 * Used to export an image-source to an image or to the clipboard.
 * 
 */

public class ImageExport extends ExportTask {
	/**
	 * Used both as the ImageIO format name and as the file extension appended in writeToFile;
	 * defaults to "png".
	 */
	private String format;
	
	public ImageExport(ImageSource source, File file) {
		super(source, file);
		format = "png";
	}

	public String getFormat() {
		return format;
	}

	/**
	 * Null is rejected, so format is never null once the object is built.
	 */
	public void setFormat(String format) {
		if (format != null) {
			this.format = format;
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * SwingUtilities.invokeAndWait blocks until the task finishes and throws an Error if called on
	 * the event thread, so this must run on a worker thread. Failures inside the task are logged
	 * and passed on through invokeAndWait, so no file is returned when writing failed.
	 */
	@SneakyThrows
	protected Object buildResult() {
		// rendering has to happen on the AWT event thread
		SwingUtilities.invokeAndWait(new ImageExportTask(this));
		return file;
	}

	final BufferedImage renderImage() {
		ProgressStep progress = new ProgressStep(this, "Creating image");
		beginStep(progress);

		BufferedImage image = ((ImageSource) exporter).getImage();

		endStep(progress);

		return image;
	}

	void writeToFile(BufferedImage image) throws IOException {
		ProgressStep progress = new ProgressStep(this, "Writing to file");

		File outputFile = file;
		// The extension is appended only when the name does not already end with the format, e.g.
		// "chart" becomes "chart.png" but "chart.png" is kept.
		if (!file.getName().endsWith(getFormat())) {
			outputFile = new File(file.getAbsolutePath() + "." + getFormat());
		}

		beginStep(progress);

		// ImageIO.write returns false rather than throwing when no writer exists for the format
		// name.
		if (!ImageIO.write(image, format, outputFile)) {
			throw new IOException(
					"Unexpected error writing image to file "
							+ outputFile
							+ ". Encoder may not be available on this platform");
		}

		endStep(progress);
		
		reportStatus("Image saved as " + outputFile.getAbsolutePath());
	}

	void copyToClipboard(BufferedImage image) {
		ProgressStep progress = new ProgressStep(this, "Copying to clipboard");
		beginStep(progress);

		ImageTransferable transferable = new ImageTransferable(image);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
				transferable, null);

		endStep(progress);
		
		reportStatus("Image copied to clipboard");
	}

	/**
	 * Return the number of pixels in the image (assuming it's a rectangular
	 * area). If the underlying image-source doesn't expose its image dimension,
	 * -1 is returned instead. Might be useful for estimating the size of the
	 * exported image prior to rendering.
	 */
	public long getPixelCount() {
		// Casting to long before multiplying avoids int overflow, e.g. 50000 x 50000 = 2.5e9,
		// above Integer.MAX_VALUE.
		Dimension d = ((ImageSource) exporter).getDimension();
		return d != null ? (long) d.height * d.width : -1;
	}
}
