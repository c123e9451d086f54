package com.miretra.widgets.export;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Runs on the AWT event thread through invokeAndWait: renders the task's image, then writes it to
 * the task's file, or copies it to the clipboard when the task has no file. A failure to write
 * reaches the task through invokeAndWait.
 */
class ImageWriteRunnable implements Runnable {

	final ImageExportTask task;

	ImageWriteRunnable(ImageExportTask task) {
		this.task = task;
	}

	public void run() {
		BufferedImage image = task.renderImage();
		if (task.file != null) {
			try {
				task.writeToFile(image);
			} catch (IOException e) {
				// run cannot throw a checked exception, so the IOException is wrapped;
				// invokeAndWait hands it to its caller as the cause of an
				// InvocationTargetException.
				throw new UncheckedIOException(e);
			}
		} else {
			task.copyToClipboard(image);
		}
	}
}
