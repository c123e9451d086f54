/*
 * Names the browser's commands as string keys, grouped by menu area (file, edit, navigation,
 * tools, repository, publisher, tagging, help), and declares getAction to look up the BoundAction
 * for one of those keys. Implementers supply the lookup, and callers use the constants so every
 * place that binds or fetches a command agrees on the same spelling.
 */
package com.miretra.seaview.browser;

import com.miretra.widgets.actions.BoundAction;

public interface BrowserActions {

  /**
   * Key spellings follow no single pattern: some use underscores (save_as), some hyphens
   * (clear-compare), and PROPERTIES is "props". Always go through these constants rather than
   * building a key from a constant's name.
   */
  public static final String NEW = "new";
  public static final String OPEN = "open";

  public static final String OPEN_LOCAL = "open_local";
  public static final String OPEN_CENTRAL = "open_central";

  public static final String SAVE = "save";
  public static final String SAVE_AS = "save_as";
  public static final String CLOSE = "close";
  public static final String EXIT = "exit";

  public static final String PROPERTIES = "props";
  public static final String REFRESH = "refresh";

  public static final String TRANSFORMATIONS = "transformations";

  // edit
  public static final String ASSOCIATE = "associate";
  public static final String DEASSOCIATE = "deassociate";
  public static final String COMPARE = "compare";
  public static final String CLEAR_COMPARE = "clear-compare";
  public static final String PUBLISH = "publish";

  // navigation
  public static final String UP = "up";
  public static final String BACK = "back";
  public static final String FORWARD = "forward";

  // tools
  public static final String SRC_VIEWER = "src_viewer";
  public static final String SRC_LANGPACK_VIEWER = "src_langpack_viewer";
  public static final String SRC_CMDLINE_VIEWER = "src_cmdline_viewer";
  public static final String SRC_CMDLINE_CONFIG = "src_cmdline_config";

  public static final String PREFS = "prefs";

  // repository
  public static final String REPOSITORY_NEW = "repository-new";
  public static final String REPOSITORY_TRACKER = "repository-tracker";

  // publisher
  public static final String PUBLISH_SEEK = "publish_seek";
  public static final String PUBLISH_SCRIPT = "publish_script";

  // tagging actions
  public static final String TAG_CONTENTS = "tag-contents";
  public static final String UNTAG_CONTENTS = "untag-contents";
  public static final String TAG_INVERT_NODES = "tag-invert-nodes";
  public static final String TAG_INVERT_EDGES = "tag-invert-edges";
  public static final String TAG_CLEAR = "tag-clear";
  public static final String TAG_HIDE = "tag-hide";
  public static final String TAG_UNHIDE = "tag-unhide";

  // help
  public static final String IHELP = "ihelp";
  public static final String HELP = "help";
  public static final String ABOUT = "about";
  public static final String DEMOS = "demos";
  public static final String DEVGUIDE = "devguide";
  public static final String HELP_TRACKER = "help_tracker";
  public static final String HELP_CHECK_FOR_UPDATES = "help_check_for_updates";

  /**
   * Returns the BoundAction that the implementation holds for the given key; pass one of the
   * constants declared above.
   */
  public BoundAction getAction(String key);

}
