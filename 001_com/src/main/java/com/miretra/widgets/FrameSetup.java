package com.miretra.widgets;

import com.miretra.util.commandLine.ArgList;

/**
 * Prepares Swing for the application's first frame: the look and feel chosen by the command line
 * ("-laf", see DialogPositioner.setLookAndFeel) and the default font sizes.
 */
public class FrameSetup {

  private static String lookAndFeel;

  /**
   * Reads the look and feel option from the command line.
   */
  public static void configure(ArgList args) {
    // Null when the option is absent.
    lookAndFeel = args.getValue("laf");
  }

  /**
   * Call after configure; before that, null is passed on.
   */
  public static void installLookAndFeel() {
    DialogPositioner.setLookAndFeel(lookAndFeel);
  }

  /**
   * Font sizes are capped, not set.
   */
  public static void installDefaults() {
    DialogPositioner.capFontSizes();
  }
}
