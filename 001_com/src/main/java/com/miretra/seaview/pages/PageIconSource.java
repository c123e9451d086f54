package com.miretra.seaview.pages;

import javax.swing.ImageIcon;

/**
 * Specification for a source of icons.
 */
public interface PageIconSource {
  
  /**
   * Returns an icon for the specified source.
   */
  public ImageIcon getIcon(String source, boolean physical);
  
}
