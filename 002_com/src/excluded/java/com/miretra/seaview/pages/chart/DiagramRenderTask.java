/*
 * Draws one runtime layering to a PNG on the Swing thread. It builds a DiagramCanvas around the
 * shared layering view, lays it out at its preferred size without a window, prints it into an RGB
 * image and encodes that image to the output stream.
 */
package com.miretra.seaview.pages.chart;

import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.layering.connector.DiagramCanvas;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

class DiagramRenderTask implements Runnable {
  final DiagramPresenter owner;
  
  private final RuntimeLayering node;
  private final PresenterRegistry context;
  private final OutputStream out;

  DiagramRenderTask(DiagramPresenter owner, RuntimeLayering node, PresenterRegistry context, OutputStream out) {
    this.owner = owner;
    this.node = node;
    this.context = context;
    this.out = out;
  } // c'tor

  public void run() {
    try {
      DiagramCanvas canvas = new DiagramCanvas(node,
          null,
          null,
          owner.getLayeringView(context),
          true,
          null
      );
      // Sizing, addNotify and validate give the canvas a peer and laid-out children before
      // printAll paints it, and its resulting width and height size the image.
      canvas.setSize(canvas.getPreferredSize());
      canvas.addNotify();
      canvas.setVisible(true);
      canvas.validate();
      BufferedImage bufferedImage = new BufferedImage(canvas.getWidth(),canvas.getHeight(),BufferedImage.TYPE_INT_RGB);
      Graphics g = bufferedImage.createGraphics();
      canvas.printAll(g);
      try {
        ImageIO.write(bufferedImage, "png", out);
      } catch (IOException ex) {
        // Abort-text write errors are dropped and others logged; the graphics is disposed in both
        // cases because the catch does not leave the block.
        if (ex.getMessage().contains("aborted by the software in your host machine"))
          ; // ignore
        else
          HeadwayLogger.info("[Info] "+ex.getMessage());
      }
      g.dispose();
    } catch (Exception e) {
      // Any other failure is logged with its stack trace and nothing is rethrown, so the caller
      // closes out either way.
      HeadwayLogger.logStackTrace(e);
    }
  } // run
  
}
