/*
 * Identifies one rendered icon by its base name and overlay flags, and draws it. render loads the
 * base image from the owning cache's factory into a 16x16 ARGB image, then paints each of the
 * owner's overlays whose mask shares a bit with flags.
 */
package com.miretra.assemblies.seaview.cli;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class IconKey
{
  private final String iconName;
  private final int    flags;

  final DotNetIconCache  owner;

  IconKey(DotNetIconCache owner, String iconName, int flags)
  {
    this.owner = owner;
    this.iconName = iconName;
    this.flags = flags;
  }

  @Override
  public boolean equals(Object o)
  {
    if (o != null && o instanceof IconKey)
    {
      IconKey other = (IconKey) o;
      // owner is not part of equality, so keys with the same name and flags are equal whichever
      // cache made them.
      return flags == other.flags && iconName.equals(other.iconName);
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    // The hash agrees with equals; with flags 0 it is just the name's hash.
    return iconName.hashCode() * (flags + 1);
  }

  ImageIcon render()
  {
    ImageIcon imageIcon = owner.iconFactory.getIconDef(iconName).getImageIcon();
    BufferedImage biCOLOR = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = biCOLOR.createGraphics();
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g2d.drawImage(imageIcon.getImage(), 0, 0, null);

    // With flags 0 no overlay is drawn; otherwise overlays paint in array order, so later marks
    // draw over earlier ones.
    if (flags > 0)
    {
      for (int i = 0; i < owner.overlays.length; i++)
      {
        if ((flags & owner.overlays[i].flagMask) != 0)
        {
          owner.overlays[i].paint(g2d);
        }
      }
    }

    return new ImageIcon(biCOLOR);
  }
}
