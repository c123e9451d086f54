/*
 * Serves as both the cache key and the renderer for one icon, made of a resource path plus overlay
 * flags. Two instances with the same path and flags are equal. render draws the base image onto a
 * new transparent 16x16 canvas, then paints each of the owner's decorators whose flag bit is set.
 */
package com.miretra.assemblies.seaview.java;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * An icon in the icon cache.
 */

public class OverlayIcon {

  private final String resourcePath;

  private final int flags;

  final IconCache owner;

  /*--------------------------------------------------------------*/

  OverlayIcon(IconCache owner, String resourcePath, int flags) {

    this.owner = owner;
    this.resourcePath = resourcePath;
    this.flags = flags;

  }

  /*--------------------------------------------------------------*/

  /** Overrides Object; */
  @Override
  public boolean equals(Object o) {

    if (o == null || !(o instanceof OverlayIcon))
      return false;

    OverlayIcon oi = (OverlayIcon)o;

    // Equality uses exactly the fields that hashCode uses, so equal keys hash alike.
    return flags == oi.flags && resourcePath.equals(oi.resourcePath);

  }

  /*--------------------------------------------------------------*/

  /** Overrides Object; */
  @Override
  public int hashCode() {
    return resourcePath.hashCode() * (flags + 1);
  }

  /*--------------------------------------------------------------*/

  /** Render the icon. This is a composite of the source icon and overlays. */
  ImageIcon render() {

    ImageIcon icon = owner.iconSource.getIconDef(resourcePath).getImageIcon();

    // The base image is drawn unscaled at the origin, so anything beyond 16x16 is clipped.
    BufferedImage bufferedImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    Graphics2D ig = bufferedImage.createGraphics();

    ig.setRenderingHint(
      RenderingHints.KEY_ANTIALIASING,
      RenderingHints.VALUE_ANTIALIAS_ON);

    ig.setRenderingHint(
      RenderingHints.KEY_TEXT_ANTIALIASING,
      RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    ig.drawImage(icon.getImage(), 0, 0, null);

    // Apply the overlays

    if (flags > 0)
      for (int i = 0; i < owner.decorators.length; i++) {
        // Overlays paint in decorator array order, so flags 6 paints F and then S.
        if ((flags & owner.decorators[i].flag) != 0) {
          owner.decorators[i].paint(ig);
        }
      }

    return new ImageIcon(bufferedImage);

  }

}
