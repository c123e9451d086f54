/*
 * Turns a node's flag values into a bit set of status flags and draws them as small overlays on a
 * 21x16 icon, with the base icon in its right 16 pixels. Each status has a solid bit, for node
 * flag value 1, and a faint bit, for value 3, drawn at full or half opacity. The composed image is
 * built once per instance, and a disabled form is derived from it. The four overlay images are
 * static, loaded on the first construction and shared by all instances. Equality and hash use the
 * base icon and flags, so equal icons can serve as keys.
 */
package com.miretra.assemblies.seaview;

import com.miretra.util.keys.Keyed;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.widgets.icon.IconFactory;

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

/**
 * An icon wrapper that adds flag markers.
 */
public class StatusIcon implements Icon, Keyed {

  /**
   * Each status takes two bits, solid then faint: error 1/2, missing 4/8, tagged 16/32, pinned
   * 64/128.
   */
  public static final int FLAG_ERROR = 1,
  FLAG_ERROR_FAINT = 2
  , FLAG_MISSING = 4, FLAG_MISSING_FAINT = 8, FLAG_TAGGED = 16,
      FLAG_TAGGED_FAINT = 32, FLAG_PINNED = 64, FLAG_PINNED_FAINT = 128;

  /**
   * Missing is read only when no error bit was set, so an error hides missing. For example, error
   * 1, tagged 3 and pinned 1 give 1|32|64 = 97.
   */
  public static int statusFlags(HierarchyNode node) {
    // error
    int flags = flagFor(node, 1, 0,
        FLAG_ERROR, FLAG_ERROR_FAINT);

    // missing
    if (flags == 0)
      flags = flagFor(node, 0, flags,
          FLAG_MISSING, FLAG_MISSING_FAINT);

    // tagged
    flags = flagFor(node, 2, flags,
        FLAG_TAGGED, FLAG_TAGGED_FAINT);

    // pinned
    flags = flagFor(node, 5, flags,
        FLAG_PINNED, FLAG_PINNED_FAINT);

    return flags;
  }

  private static int flagFor(HierarchyNode n, int flagConstant, int flags,
      int solidFlag, int faintFlag) {
    // Any value other than 1 or 3 leaves flags unchanged.
    int fv = n.getFlag(flagConstant);
    if (fv == 1)
      flags |= solidFlag;
    else if (fv == 3)
      flags |= faintFlag;

    return flags;
  }

  public StatusIcon(ImageIcon baseIcon, int aFlags,
      IconFactory iconFactory) {
    this.icon = baseIcon;
    this.flags = aFlags;

    // Only errorImage is checked, since all four images are loaded together.
    if (errorImage == null) { // flag images not loaded yet
      errorImage = iconFactory.getImage("error.gif").getIcon(false)
          .getImage();
      missingImage = iconFactory.getImage("missing.gif").getIcon(false)
          .getImage();
      taggedImage = iconFactory.getImage("tagged.gif").getIcon(false)
          .getImage();
      pinnedImage = iconFactory.getImage("pinned.gif").getIcon(false)
          .getImage();
    }
  }

  /**
   * The icon is its own key, so keyed lookups rely on equals and hashCode below.
   */
  public final Object getKey() {
    return this;
  }

  @Override
  public final boolean equals(Object object) {
    if (object == null || !(object instanceof StatusIcon))
      return false;

    StatusIcon si = (StatusIcon) object;
    // The base icon must be non-null, since equals and hashCode call it.
    return this.flags == si.flags && this.icon.equals(si.icon);
  }

  @Override
  public final int hashCode() {
    // The +1 keeps flags 0 from zeroing the hash: flags 0 multiplies by 1, flags 97 by 98.
    return this.icon.hashCode() * (this.flags + 1);
  }

  public final int getIconWidth() {
    return ICON_WIDTH;
  }

  public final int getIconHeight() {
    return ICON_HEIGHT;
  }

  public final void paintIcon(Component c, Graphics g, int x, int y) {
    (c.isEnabled() ? getEnabledIcon() : getDisabledIcon2())
        .paintIcon(c, g, x, y);
  }

  public final ImageIcon getEnabledIcon() {
    // Built on first use and reused afterwards; flags and icon are final, so the image never goes
    // stale.
    if (enabledIcon == null) {
      BufferedImage img = new BufferedImage(ICON_WIDTH, ICON_HEIGHT,
          BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = img.createGraphics();
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
          RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

      // paint base image on right hand side
      g2.drawImage(this.icon.getImage(), ICON_WIDTH - 16, 0, null);

      // Error and missing share the top-left slot at (0,0) and error wins; tagged sits at (0,8)
      // and pinned at (12,8).
      if (flags > 0) {
        // error
        if ((flags & FLAG_ERROR) != 0)
          drawFlag(g2, errorImage, 0, 0, 1);
        else if ((flags & FLAG_ERROR_FAINT) != 0)
          drawFlag(g2, errorImage, 0, 0, 0.5F);
        else
          // missing
          if ((flags & FLAG_MISSING) != 0)
            drawFlag(g2, missingImage, 0, 0, 1);
          else if ((flags & FLAG_MISSING_FAINT) != 0)
            drawFlag(g2, missingImage, 0, 0, 0.5F);

        // tag
        if ((flags & FLAG_TAGGED) != 0)
          drawFlag(g2, taggedImage, 0, 8, 1);
        else if ((flags & FLAG_TAGGED_FAINT) != 0)
          drawFlag(g2, taggedImage, 0, 8, 0.5F);

        // pin
        if ((flags & FLAG_PINNED) != 0)
          drawFlag(g2, pinnedImage, 12, 8, 1);
        else if ((flags & FLAG_PINNED_FAINT) != 0)
          drawFlag(g2, pinnedImage, 12, 8, 0.5F);
      }

      enabledIcon = new ImageIcon(img);
    }
    return enabledIcon;
  }

  private void drawFlag(Graphics2D g2, Image flagImage, int x, int y,
      float alpha) {
    // The composite stays set on g2 after this call, but each overlay sets its own alpha and the
    // base image was drawn before any overlay.
    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
        alpha));
    g2.drawImage(flagImage, x, y, null);
  }

  public final Icon getDisabledIcon2() {
    // Swing's JButton derives the grey disabled look from the enabled image; it is built once.
    if (disabledIcon == null)
      disabledIcon = new JButton(getEnabledIcon()).getDisabledIcon();
    return disabledIcon;
  }

  private final ImageIcon icon;
  private final int flags;

  private ImageIcon enabledIcon;
  private Icon disabledIcon;

  private static Image errorImage, missingImage, taggedImage, pinnedImage; // shared flag images

  private static final int ICON_WIDTH = 21, ICON_HEIGHT = 16;
}
