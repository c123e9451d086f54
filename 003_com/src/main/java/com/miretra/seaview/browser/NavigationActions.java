/*
 * Navigation by string id, with three named ids for passing to navigateTo.
 */
package com.miretra.seaview.browser;

public interface NavigationActions {

  public static final String
      MEMORY_MANAGEMENT = "memory-management",
      OPEN_REPO_PROJECT = "open-repo-project",
      PUBLISH_INTERACTIVE = "publish-interactive";

  void navigateTo(String id);

}
