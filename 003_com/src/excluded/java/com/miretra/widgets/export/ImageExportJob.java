/*
 * Job that renders an image exporter's component to a BufferedImage and then either encodes it
 * into a file with ImageIO in the chosen format or places it on the system clipboard, depending on
 * whether a file was given. Rendering and output run together on the event dispatch thread, each
 * wrapped in a progress step. Any failure there is handed back to the job's caller.
 */
package com.miretra.widgets.export;

import com.miretra.util.job.ProgressStep;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

public class ImageExportJob extends ExportJob {

	public static final String DEFAULT_FORMAT = "png";

	/* The format to use for the image encoding - see ImageIO.write() */
	private String format = DEFAULT_FORMAT;

	public ImageExportJob(ImageExporter exporter) {
		this(exporter, null);
	}

	public ImageExportJob(ImageExporter exporter, File file) {
		super(exporter, file);
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		// Null is rejected up front because ImageIO.write needs a format name.
		if (format == null) {
			throw new IllegalArgumentException();
		}
		this.format = format;
	}

	@Override
	protected Object doExecute() throws Exception {
		// Rendering paints a Swing component, so it runs on the event dispatch thread;
		// invokeAndWait blocks this job until it is done. Exceptions inside are kept and
		// rethrown from this job.
		final Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					BufferedImage image = renderImage();
					if (ImageExportJob.this.file != null) {
						writeImage(image);
					} else {
						copyImage(image);
					}
				} catch (Exception ex) {
					error[0] = ex;
				}
			}
		});
		if (error[0] != null) {
			throw error[0];
		}
		// Returns the written file, or null after a clipboard copy.
		return file;

	}

	private BufferedImage renderImage() throws Exception {
		ProgressStep progress = new ProgressStep(this, "Creating image");
		beginStep(progress);
		BufferedImage image = ((ImageExporter) exporter).createImage();
		endStep(progress);
		return image;
	}

	private void writeImage(BufferedImage image) throws Exception {
		ProgressStep progress = new ProgressStep(this, "Writing to file");
		beginStep(progress);
		// ImageIO.write returns false when no writer exists for the format name, so that case is
		// turned into an exception.
		if (!ImageIO.write(image, format, file)) {
			throw new IOException("Unexpected error writing image to file " + file + ". Encoder may not be available on this platform");
		}
		endStep(progress);
		setMessage("Image saved as " + file.getAbsolutePath());
	}

	private void copyImage(BufferedImage image) {
		ProgressStep progress = new ProgressStep(this, "Copying to clipboard");
		beginStep(progress);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageTransferable(image), null);
		endStep(progress);
		setMessage("Image copied to clipboard");
	}

	public long getArea() {
		Dimension size = ((ImageExporter) exporter).getImageSize();
		// Multiplies as long so that large sizes such as 50000 by 50000 (2.5 billion) don't
		// overflow int; -1 means no size is known.
		return size != null ? (long) size.height * (long) size.width : -1;
	}
}
