/*
 * Hands one image to a data transfer: the flavor list and the support check both name only the
 * image flavor, and getTransferData returns the held image.
 */
package com.miretra.widgets.export;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Carries an image to the clipboard, in the image flavor only.
 */
public class ImageTransferable implements Transferable {

  private final Image image;

  public ImageTransferable(Image image) {
    this.image = image;
  }

  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[] { DataFlavor.imageFlavor };
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return DataFlavor.imageFlavor.equals(flavor);
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    // Any other flavor, null included, throws here rather than returning the image.
    if (!isDataFlavorSupported(flavor))
      throw new UnsupportedFlavorException(flavor);
    return image;
  }
}
