/*
 * Renders the owner's image, then writes it to the owner's file, or copies it to the clipboard
 * when that file is null.
 */
package com.miretra.widgets.export;

import com.miretra.logging.HeadwayLogger;

import java.awt.image.BufferedImage;

class ImageExportTask implements Runnable {

	final ImageExport owner;

	ImageExportTask(ImageExport parent) {
		this.owner = parent;
	}

	public void run() {
		try {
			BufferedImage image = owner.renderImage();
			if (owner.file != null) {
				owner.writeToFile(image);
			} else {
				owner.copyToClipboard(image);
			}
		} catch (Exception e) {
			// Failures are logged, then rethrown wrapped so whoever runs this task sees them.
			HeadwayLogger.logStackTrace(e);
			throw new RuntimeException(e);
		}
	}

}
