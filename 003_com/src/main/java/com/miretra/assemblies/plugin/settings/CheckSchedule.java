package com.miretra.assemblies.plugin.settings;

/**
 * Schedule choices, each with a display label.
 *
 */
@Deprecated
public enum CheckSchedule {
  /**
   * The label is what toString returns, so displays show it rather than the constant name.
   */
  ON_DEMAND("On demand"),
  NEVER("Never"),
  ALWAYS("Always");

  private String label;

  private CheckSchedule(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }
}
