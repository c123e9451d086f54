package com.miretra.widgets.export;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Is an ImageSource based on a swing component.
 */
public class ComponentImageSource extends ImageSource {

  /**
   * It is being drawn into.
   */
  protected final JComponent component;

  /**
   * RGB has no alpha, so the background fill decides what areas the component leaves unpainted
   * show.
   */
  private int imageType = BufferedImage.TYPE_INT_RGB;

  public ComponentImageSource(JComponent component) {
    this.component = component;
  }
  
  

  /**
   * Image type used for the snapshot image.
   */
  public final int getImageType() {
    return imageType;
  }


  @Override
  public Dimension getDimension() {
    return component.getPreferredSize();
  }

  @Override
  protected BufferedImage getImage() {

    // set up the component ready for drawing into the snapshot image.
    // double buffering is disabled for the snapshot and restored later;
    // the original size is recorded and the component is re-sized to its
    // preferred size to draw into the image

    ComponentSnapshot snapshot = createSnapshot();
    // An empty preferred size makes the image constructor throw; restoreState below still runs.
    try {
      snapshot.prepareForExport();

      // create image. 
      BufferedImage image = new BufferedImage(snapshot.preferredSize.width,
                                              snapshot.preferredSize.height,
                                              imageType);
      Graphics2D graphics = image.createGraphics();

      // clear the background.
      graphics.fillRect(0, 0, image.getWidth(), image.getHeight());

      // Paints at the preferred size that prepareForExport set, not the on-screen size.
      component.paint(graphics);
      
      return image;

    } finally {
      // Runs even if painting fails, so size and double buffering are always put back.
      snapshot.restoreState();
    }

  }

  /**
   * Hook.
   */
  protected ComponentSnapshot createSnapshot() {
    // The snapshot is created before the try, so a failure in its constructor skips restoreState.
    return new ComponentSnapshot(this, component);
  }
}
