/*
 * Wraps a base icon and prebuilds three ShadedIcon variants with the overlay at full, half and
 * zero opacity. Painted directly, it shows only the base icon, and forState picks one of the
 * variants. Subclasses can move the overlay through getXOffset and getYOffset, which ShadedIcon
 * reads during this constructor, so overrides must not depend on subclass fields.
 */
package com.miretra.seaview.pages;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class StateIcon  implements Icon {

  protected final ImageIcon baseIcon;
  protected final Icon enabledIcon;
  protected final Icon dimmedIcon;
  protected final Icon disabledIcon;

  public StateIcon(ImageIcon baseIcon, Image overlayImage) {
    this.baseIcon = baseIcon;
    enabledIcon = new ShadedIcon(this, overlayImage, 1.0f);
    dimmedIcon = new ShadedIcon(this, overlayImage, 0.5f);
    disabledIcon = new ShadedIcon(this, overlayImage, 0.0f);
  } // c'tor

  public Icon asIcon() {
    return this;
  }
  
  /**
   * State 1 gives the full overlay, state 3 the half overlay, and any other value, such as 0 or 2,
   * the variant without overlay.
   */
  public Icon forState(int state) {
    if (state == 1)
      return enabledIcon;
    if (state == 3)
      return dimmedIcon;
    
    return disabledIcon;
  } // forState

  public int getIconHeight() {
    return baseIcon.getIconHeight();
  }

  public int getIconWidth() {
    return baseIcon.getIconWidth();
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    baseIcon.paintIcon(c, g, x, y);
  }
  
  protected int getXOffset() {
    return 0;
  }
  
  protected int getYOffset() {
    return 8;
  }


}
