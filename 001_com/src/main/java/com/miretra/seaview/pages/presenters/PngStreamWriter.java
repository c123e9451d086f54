/*
 * Copies a stored diagram image to the response by decoding it with ImageIO and re-encoding it as
 * PNG; DiagramPresenter runs it on the Swing event thread.
 */
package com.miretra.seaview.pages.presenters;

import com.miretra.logging.HeadwayLogger;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

class PngStreamWriter implements Runnable {
	final InputStream inStream;
	final OutputStream os;
	final DiagramPresenter p;
	PngStreamWriter(DiagramPresenter p, InputStream inStream, OutputStream os) {
		this.p = p;
		this.inStream = inStream;		
		this.os = os;
	}
	
	@Override
	public void run() {  
		try {
			// ImageIO.read returns null for an unrecognised format; write then throws
			// IllegalArgumentException, which escapes run and makes DiagramPresenter regenerate
			// the diagram.
			BufferedImage bim = ImageIO.read(inStream);
			ImageIO.write(bim, "png", os);		
		} catch (IOException ioe) {
			// aborted client connections are not logged
			if (ioe.getMessage() == null || !ioe.getMessage().contains("aborted by the software in your host machine")) {
				HeadwayLogger.info("[Info] "+"DiagramPresenter1 "+ioe.getMessage());
			}
		}
	}			
}
