/*
 * Defines the string IDs of the explorer's hard-coded actions, grouped into file operations,
 * navigation, analysis, tagging, help, CodeMap and filtering. It also declares getAction, through
 * which an implementor turns one of these IDs into its ManagedAction. Callers pass the constants
 * themselves, because each action is known only by its exact string value.
 */
package com.miretra.seaview.browser;

/**
 * IDs for hard-coded actions used by the Seaview explorer
 */
public interface BrowserActionIds {
	
	// file ops

	String NEW = "new";
	String OPEN = "open";
	String OPEN_LOCAL = "open_local";
	String OPEN_CENTRAL = "open_central";
	String SAVE = "save";
	String SAVE_AS = "save_as";
	String CLOSE = "close";
	String EXIT = "exit";
	
	String PROPS = "props";
	String REFRESH = "refresh";
	String TRANSFORMATIONS = "transformations";
	
	/**
	 * COMPARE and CLEAR_COMPARE are separate IDs, so starting a comparison and removing its
	 * highlights are two distinct actions.
	 */
	String ASSOCIATE = "associate";
	String DEASSOCIATE = "deassociate";
	String COMPARE = "compare";
	String CLEAR_COMPARE = "clear-compare";
	String PUBLISH = "publish";
	
	String UP = "up";
	String BACK = "back";
	String FORWARD = "forward";
	
	// analysis ops
	
	String SRC_VIEWER = "src_viewer";
	String SRC_LANGPACK_VIEWER = "src_langpack_viewer";
	String SRC_CMDLINE_VIEWER = "src_cmdline_viewer";
    String SRC_CMDLINE_CONFIG = "src_cmdline_config";
	String PREFS = "prefs";
	
	/**
	 * The separators are not consistent: the repository IDs use hyphens and the publish IDs below
	 * use underscores. Any literal used in place of a constant has to copy the exact value rather
	 * than derive it from the constant's name.
	 */
	String REPOSITORY_NEW = "repository-new";
	String REPOSITORY_TRACKER = "repository-tracker";
	String PUBLISH_SEEK = "publish_seek";
	String PUBLISH_SCRIPT = "publish_script";
	
	String FIND_NODE = "find_node";

	// tag

	String TAG_CONTENTS = "tag-contents";
	String UNTAG_CONTENTS = "untag-contents";
	/**
	 * Inverting tags has one ID for nodes and another for edges, so each kind is inverted
	 * independently.
	 */
	String TAG_INVERT_NODES = "tag-invert-nodes";
	String TAG_INVERT_EDGES = "tag-invert-edges";
	String TAG_CLEAR = "tag-clear";
	String TAG_HIDE = "tag-hide";
	String TAG_UNHIDE = "tag-unhide";

	// help
	
	String IHELP = "ihelp";
	String HELP = "help";
	String ABOUT = "about";
	String DEMOS = "demos";
	String DEVGUIDE = "devguide";
	String HELP_FLAVOR_GUIDE = "help_flavor_guide";
	String HELP_TRACKER = "help_tracker";
	String HELP_CHECK_FOR_UPDATES = "help_check_for_updates";
	
	// CodeMap
	
	String CODEMAP_UNDO = "codemap-undo";
	String CODEMAP_REDO = "codemap-redo";
	String CODEMAP_DELETE = "codemap-delete";
	String CODEMAP_PASTE = "codemap-paste";
	String CODEMAP_SELECT_TAGGED = "codemap-select-tagged";
	String CODEMAP_SHOW_CHILD_GRAPH = "codemap-show-child-graph";
	String CODEMAP_EXPORT_XFORMS = "codemap-export-xforms";
	String CODEMAP_EXPORT_LSM = "codemap-export-lsm";
	
	// Filtering
	
	String FILTER_OUT = "filter-out";
	String FILTER_IN = "filter-in";
	String FILTER_OUT_TAGGED = "filter-out-tagged";
	String FILTER_IN_TAGGED = "filter-in-tagged";
	String UNFILTER_CONTENTS = "unfilter-contents";
	String UNFILTER_ALL = "unfilter-all";
	String FILTER_TO_PREVIOUS = "filter-to-previous";
	String FILTER_TO_NEXT = "filter-to-next";
	
	/**
	 * Return the action for this ID.
	 */
	com.miretra.widgets.actions.ManagedAction getAction(String id);
}
