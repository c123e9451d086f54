/*
 * Renders one layering diagram to PNG when no saved image is available, run by DiagramPresenter
 * through SwingUtilities.invokeAndWait. run builds a DiagramCanvas from the RuntimeLayering and
 * the LayeringOptions that DiagramPresenter caches in the registry. It sizes the canvas to its
 * preferred size, prints it into an RGB image of the same size and writes that image to the output
 * stream. Failures are logged rather than thrown, so the waiting caller returns normally.
 */
package com.miretra.seaview.pages.presenters;

import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.layering.actions.DiagramCanvas;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

class ComponentImageTask implements Runnable {
	final RuntimeLayering componentPackage;
	final PresenterRegistry registry;
	final OutputStream os;
	final DiagramPresenter p;
	ComponentImageTask(final DiagramPresenter p,final RuntimeLayering componentPackage, final PresenterRegistry registry, final OutputStream os) {
		this.p = p;
		this.componentPackage = componentPackage;
		this.registry = registry;		
		this.os = os;
	}
	
	@Override
	public void run() {
		try {			
			DiagramCanvas layeringView = new DiagramCanvas(
					componentPackage,
					null, null, p.obtainLayeringView(registry), true, null,
					null);
			
			layeringView.setSize(layeringView.getPreferredSize());
			// addNotify makes the canvas displayable without a window, which layout and printing
			// need.
			layeringView.addNotify();
			layeringView.setVisible(true);
			layeringView.validate();
			
			// A zero preferred width or height makes this constructor throw
			// IllegalArgumentException, which the outer catch logs.
			BufferedImage bim = new BufferedImage(layeringView.getWidth(),
					layeringView.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics g = bim.createGraphics();
			// the canvas prints only within the clip, which an image's graphics leaves unset
			g.setClip(0, 0, bim.getWidth(), bim.getHeight());
			layeringView.printAll(g);
			
			try {
				ImageIO.write(bim, "png", os);
			} catch (IOException ioe) {
				// aborted client connections are not logged
				if (ioe.getMessage() == null || !ioe.getMessage().contains("aborted by the software in your host machine")) {
					HeadwayLogger.info("[Info] "+"DiagramPresenter2 "+ioe.getMessage());
				}
			}
		
			g.dispose();
		} catch (Error e) {
			HeadwayLogger.logStackTrace(e);
		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
		}
	}			
}
