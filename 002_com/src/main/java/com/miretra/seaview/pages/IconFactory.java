package com.miretra.seaview.pages;

import javax.swing.ImageIcon;

/** Represents a generic factory that can return icons by name */
public interface IconFactory {
  /**
   * The name is passed without path or extension. The LayeringPanel implementation may return
   * null.
   */
  public ImageIcon getIcon(String name);
}
