package com.miretra.util;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * Tells which Swing look and feel is installed.
 */
public class look {

  private static final look INSTANCE = new look();

  public static look getInstance() {
    return INSTANCE;
  }

  /**
   * True while the installed look and feel is the platform's own.
   */
  public boolean isSystemLook() {
    LookAndFeel laf = UIManager.getLookAndFeel();
    // Compares class names only, so a subclass of the system look does not count.
    return laf != null && laf.getClass().getName().equals(UIManager.getSystemLookAndFeelClassName());
  }

  /**
   * True while the installed look and feel is Quaqua.
   */
  public boolean isQuaquaActive() {
    LookAndFeel laf = UIManager.getLookAndFeel();
    // Matched by name and case-insensitively, so no Quaqua class has to be loaded.
    return laf != null && laf.getClass().getName().toLowerCase().contains("quaqua");
  }
}
