/*
 * Produces a fallback PNG for renderSimple. A JLabel with a fixed error message is sized to 10 by
 * 20 pixels, made displayable and laid out, painted into an RGB image of that size, and written to
 * the output stream. Exceptions are caught and logged unless they carry the aborted-connection
 * message, so the waiting caller is not interrupted.
 */
package com.miretra.seaview.pages.presenters;

import com.miretra.logging.HeadwayLogger;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

class ErrorImageTask implements Runnable {
		final OutputStream os;
		final DiagramPresenter p;
		ErrorImageTask(final DiagramPresenter p, final OutputStream os) {
			this.p = p;
			this.os = os;
		}
		@Override
		public void run() {
			try {
				JLabel tmpLabel = new JLabel("Whoops, something went wrong. ");
				tmpLabel.setSize(10, 20);
				tmpLabel.addNotify();
				tmpLabel.setVisible(true);
				tmpLabel.validate();

				BufferedImage bim = new BufferedImage(tmpLabel.getWidth(),
						tmpLabel.getHeight(), BufferedImage.TYPE_INT_RGB);

				Graphics g = bim.createGraphics();
				tmpLabel.paint(g);

				ImageIO.write(bim, "png", os);
				g.dispose();

			} catch (Exception e) {
				// aborted client connections are not logged
				if (e.getMessage() == null || !e.getMessage().contains("aborted by the software in your host machine")) {
					HeadwayLogger.info("[Info] "+"DiagramPresenter3 "+ e.getMessage());
				}
			}
		}
}
