package com.miretra.widgets.app;

import com.miretra.util.VersionNumber;

/**
 * What the running application says of itself: its name, the title of its main window, its
 * version (the update number is the build) and the resource path of its icon.
 */
public class ApplicationInfo {

  private final String name;
  private final String title;
  private final VersionNumber version;
  private final String iconName;

  /**
   * None of the values is checked here; only iconName is documented as possibly null.
   */
  public ApplicationInfo(String name, String title, VersionNumber version, String iconName) {
    this.name = name;
    this.title = title;
    this.version = version;
    this.iconName = iconName;
  }

  public String getName() {
    return name;
  }

  public String getTitle() {
    return title;
  }

  public VersionNumber getVersion() {
    return version;
  }

  /**
   * Resource path of the icon, or null for none.
   */
  public String getIconName() {
    return iconName;
  }

  @Override
  public String toString() {
    // The version is printed through its toString, and a null version prints "null".
    return name + " " + version;
  }
}
