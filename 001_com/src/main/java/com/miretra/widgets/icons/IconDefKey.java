/*
 * Loads a named icon on first request and caches it, with a scaled icon and a plain one kept apart
 * so each is loaded at most once. The owner's source factory resolves the name to a URL. Equality
 * uses the owner, name and size, so instances can serve as cache keys.
 */
package com.miretra.widgets.icons;

import com.miretra.logging.HeadwayLogger;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * The icon of a CachingIconFactory: its name and size are its key in the factory's cache, and it
 * loads its image from the factory's resource location when first asked for.
 */
class IconDefKey implements IconDef {

  private final CachingIconFactory owner;

  private final String name;

  private final int width, height;

  /**
   * Both stay null until first asked for. A failed load stores the empty fallback icon, so that
   * load is not tried again.
   */
  private ImageIcon plainIcon = null, scaledIcon = null;

  IconDefKey(CachingIconFactory owner, String name, int width, int height) {
    this.owner = owner;
    this.name = name;
    this.width = width;
    this.height = height;
  }

  public ImageIcon getImageIcon() {
    return getImageIcon(true);
  }

  public ImageIcon getImageIcon(boolean scaled) {
    if (scaled) {
      if (scaledIcon == null)
        scaledIcon = loadIcon(true);
      return scaledIcon;
    }
    if (plainIcon == null)
      plainIcon = loadIcon(false);
    return plainIcon;
  }

  public Image getImage() {
    return getImageIcon().getImage();
  }

  private ImageIcon loadIcon(boolean scaled) {
    try {
      URL url = owner.sourceFactory.getURL(name);
      ImageIcon icon = new ImageIcon(url);
      if (scaled)
        icon = new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
      return icon;
    } catch (Exception e) {
      HeadwayLogger.info("WARNING: failed to load image " + name);
      return new ImageIcon();
    }
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof IconDefKey))
      return false;
    IconDefKey other = (IconDefKey) o;
    return owner == other.owner && width == other.width && height == other.height
        && name.equals(other.name);
  }

  @Override
  public int hashCode() {
    // Only the name is hashed, so keys of one name at different sizes share a hash. This still
    // agrees with equals, since equal keys always have equal names.
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
