package com.miretra.widgets.hgx;

import com.miretra.util.properties.Options;

/**
 * Holds the settings of the HGX viewer (the "HGXColors" section of the options), which the
 * desktop start hands it.
 */
public class ComponentMapDialog {

  private static Options options;

  public static void setOptions(Options hgxOptions) {
    options = hgxOptions;
  }
}
