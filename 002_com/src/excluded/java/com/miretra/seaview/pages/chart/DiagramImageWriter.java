/*
 * Copies an image that is already stored from an input stream to the output as PNG;
 * DiagramPresenter runs it on the Swing thread.
 */
package com.miretra.seaview.pages.chart;

import com.miretra.logging.HeadwayLogger;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

class DiagramImageWriter implements Runnable {
  final DiagramPresenter owner;
  
  private final InputStream input;
  private final OutputStream out;

  DiagramImageWriter(DiagramPresenter owner, InputStream input, OutputStream out) {
    this.owner = owner;
    this.input = input;
    this.out = out;
  } // c'tor

  public void run() {
    try {
      BufferedImage bufferedImage = ImageIO.read(input);
      // Decoding and then re-encoding turns any format ImageIO can read into PNG.
      ImageIO.write(bufferedImage, "png", out);
    } catch (IOException ex) {
      // Abort-text I/O errors are ignored, and others are logged as info without being rethrown;
      // the input stream is not closed here.
      if (ex.getMessage() != null && ex.getMessage().contains("aborted by the software in your host machine"))
        ; // ignore
      else
        HeadwayLogger.info("[Info] "+ex.getMessage());
    }
  } // run
  
}
