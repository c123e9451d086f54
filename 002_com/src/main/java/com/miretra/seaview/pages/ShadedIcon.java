/*
 * Composes a fixed 21 by 16 icon from the owner's base image and an overlay image at a given
 * opacity, drawn once into an ARGB buffer during construction. The owner's offsets place the
 * overlay, and opacity 0 skips it, leaving only the base. When the painted component is disabled,
 * a greyed copy is derived on first use and cached.
 */
package com.miretra.seaview.pages;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

class ShadedIcon implements Icon { // TODO reduce visibilities

  private final ImageIcon icon;
  private Icon disabledVersion;
  final StateIcon owner;

  ShadedIcon(StateIcon owner, Image overlayImage, float opacity) {
    this.owner = owner;
    // getIconWidth and getIconHeight return constants and do not read icon, so they can size the
    // buffer before icon is assigned.
    BufferedImage bm = new BufferedImage(
        getIconWidth(), getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    
    Graphics2D g = bm.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    // The base is drawn 5 pixels from the left of the 21-pixel canvas; with the owner's default
    // offsets the overlay sits at 0,8, in the lower left.
    g.drawImage(owner.baseIcon.getImage(), 5, 0, null);
    
    if (opacity > 0.0f) {
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
      g.drawImage(overlayImage, owner.getXOffset(), owner.getYOffset(), null);
    }

    icon = new ImageIcon(bm);
    
  } // c'tor
  
  public int getIconHeight() {
    return 16;
  }

  public int getIconWidth() {
    return 21;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    if (c.isEnabled()) {
      icon.paintIcon(c, g, x, y);
    } else {
      // create the disabled version
      if (disabledVersion == null) {
        // Uses the look and feel's disabled rendering of a button that carries this icon; it is
        // built on the first disabled paint and reused after that.
        disabledVersion = new JButton(icon).getDisabledIcon();
      }
      
      disabledVersion.paintIcon(c, g, x, y);
    }
  } // paintIcon

  
} // ShadedIcon
