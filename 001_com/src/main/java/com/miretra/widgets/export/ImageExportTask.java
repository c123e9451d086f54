package com.miretra.widgets.export;

import com.miretra.util.job.Task;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/**
 * Task for exporting image data from an {@link ImageSource}.
 */
public class ImageExportTask extends ExportTask {

	/**
	 * Encoding to use when writing to a file, ignored otherwise. Defaults to 'png'.
	 */
	private String encoding = "png";

	public ImageExportTask(ImageSource exporter, File file) {
		super(exporter, file);
	}

	/**
	 * Returns the encoding used when writing to a file.
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * Sets the encoding used when writing to a file. If not set this defaults to 'png'.
	 */
	public void setEncoding(String encoding) {
		if (encoding == null) {
			throw new IllegalArgumentException();
		}

		this.encoding = encoding;
	}

	/**
	 * Implemented to render an image using the exporter specified at construction time, and
	 * then either write the image to a file or copy it to the clipboard. Returns the target
	 * file, which is <code>null</code> when exporting to the clipboard.
	 */
	@Override
	protected Object execute() {
		try {

			// The image work runs on the event dispatch thread, and invokeAndWait blocks this job
			// until it finishes. Calling this from the event thread itself fails with an Error.
			SwingUtilities.invokeAndWait(new ImageWriteRunnable(this));
			return file;

		} catch (Throwable ex) {
			// Lets checked throwables, including the InvocationTargetException from invokeAndWait,
			// escape without being declared or wrapped.
			throw rethrow(ex);
		}
	}

	/**
	 * Renders the image and returns it.
	 */
	final BufferedImage renderImage() {
		// Start and finish bracket rendering. If render throws, finish is not fired.
		Task inputJobEvent = new Task(this, "Creating image");
		onTaskStart(inputJobEvent);

		BufferedImage image = ((ImageSource)exporter).getImage();

		onTaskEnd(inputJobEvent);

		return image;
	}

	/**
	 * Writes the image to a file, using the current encoding. An exception will be thrown
	 * if the encoding is invalid for the current platform.
	 */
	void writeToFile(BufferedImage image) throws IOException {
		Task fileJobEvent = new Task(this, "Writing to file");

			// Only reached for file exports, so file is non-null. The encoding is appended unless
			// the name already ends with it: "chart" with png becomes chart.png, and chart.jpg
			// with jpeg becomes chart.jpg.jpeg.
			File exportFile = file;

			if (!file.getName().endsWith(getEncoding())) {
				exportFile = new File(file.getAbsolutePath() + "." + getEncoding());
			}

			onTaskStart(fileJobEvent);
			// ImageIO.write returns false when no writer exists for the encoding, and that result
			// is turned into an IOException.
			if (!ImageIO.write(image, encoding, exportFile)) {
				throw new IOException("Unexpected error writing image to file " + exportFile + ". Encoder may not be available on this platform");
			}
			onTaskEnd(fileJobEvent);

			setDescription("Image saved as " + exportFile.getAbsolutePath());
	}

	void copyToClipboard(BufferedImage image) {
		Task clipboardJobEvent = new Task(this, "Copying to clipboard");
		onTaskStart(clipboardJobEvent);

		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageTransferable(image), null);

		onTaskEnd(clipboardJobEvent);

		setDescription("Image copied to clipboard");
	}

	/**
	 * Returns the pixel count of the image, based on the exporter's size, or -1 if
	 * the size is unknown.
	 */
	public long getPixelCount() {
		// Both sides are cast to long before multiplying so large sizes do not overflow int: 50000
		// x 50000 gives 2500000000.
		Dimension d = ((ImageSource)exporter).getDimension();
		return d != null ? (long)d.height * (long)d.width : -1;
	}

	/**
	 * The cast to T is erased, so the original throwable propagates unchanged. The return type
	 * lets callers write throw rethrow(ex).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T)t;
	}
}
