package com.miretra.widgets.icons;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * An icon that an IconFactory has named; its image is loaded when first asked for.
 */
public interface IconDef {

  /**
   * The icon at the size it was asked for
   */
  ImageIcon getImageIcon();

  /**
   * @param scaled true for the icon at the size it was asked for, false for the image at its own
   *          size
   */
  ImageIcon getImageIcon(boolean scaled);

  /**
   * The image at the size it was asked for
   */
  Image getImage();
}
