/*
 * Paints a fixed error message from a JLabel into a small RGB image and writes it as PNG;
 * DiagramPresenter.writeDocument runs it on the Swing thread.
 */
package com.miretra.seaview.pages.chart;

import com.miretra.logging.HeadwayLogger;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

class ErrorImageTask implements Runnable {
  final DiagramPresenter owner;

  private final OutputStream out;
  
  ErrorImageTask(DiagramPresenter owner, OutputStream out) {
    this.owner = owner;
    this.out = out;
  } // c'tor

  public void run() {
    try {
      
      // a low-tech approach, just use a JLabel, good for now
      
      JLabel errorLabel = new JLabel("Whoops, something went wrong. ");
      // The label is fixed at 10 by 20 pixels, so the image has that size and shows only as much
      // of the text as fits.
      errorLabel.setSize(10,20);
      errorLabel.addNotify();
      errorLabel.setVisible(true);
      errorLabel.validate();
      
      // The image size follows the label size set above.
      BufferedImage bufferedImage = new BufferedImage(errorLabel.getWidth(), errorLabel.getHeight(),
          BufferedImage.TYPE_INT_RGB);
      Graphics g = bufferedImage.createGraphics();
      errorLabel.paint(g);
      
      ImageIO.write(bufferedImage, "png", out);
      
      g.dispose();
      
    } catch (Exception e) {
      // Abort-text failures are ignored; other failures are logged as info and not rethrown.
      if (e.getMessage() != null && e.getMessage().contains("aborted by the software in your host machine"))
        ; // ignore
      else
        HeadwayLogger.info("[Info] " + e.getMessage());
          
    }
  } // run
  
  
}
