package com.miretra.foundation.restructuring.actions;

/**
 * Type tags for restructuring actions; the string values identify action kinds, so changing one
 * breaks matching of any stored action using the old tag.
 */
public class RSActTypes 
{
	// add a folder to the model
	public static String RSActAddFolder_TYPE_STRING = "add-folder";

	// set the description of a node
	public static String RSActDescription_TYPE_STRING = "description";

	// add an edge
	public static String RSActAddEdge_TYPE_STRING = "add-edge";
	/**
	 * Separate tag from add-edge so the unchecked form stays distinguishable.
	 */
	public static String RSActAddEdgeUnchecked_TYPE_STRING = "add-edge-unchecked";
	
	// remove an edge
	public static String RSActRemoveEdge_TYPE_STRING = "remove-edge";
	/**
	 * The group form's tag does not follow the "group-" plus single-action naming used by
	 * remove-edge.
	 */
	public static String RSActRemoveEdges_TYPE_STRING = "group-edge-remove";
	
	
	/**
	 * Kept so older actions carrying this tag can still be recognised; set-module is the current
	 * tag.
	 */
	@Deprecated
	public static String RSActToggleModule2_TYPE_STRING = "toggle-module";

	public static String RSActToggleModule_TYPE_STRING = "set-module";
	
	/**
	 * Kept for older actions; set-module-interface is the current tag.
	 */
	@Deprecated
	public static String RSActToggleModuleInterface2_TYPE_STRING = "toggle-module-interface";

	public static String RSActToggleModuleInterface_TYPE_STRING = "set-module-interface";

	
	public static String RSActToggleDeprecated_TYPE_STRING = "set-deprecated";
	
	public static String RSActGroupToggleModuleInterface_TYPE_STRING = "group-toggle-module-interface";
	public static String RSActGroupToggleDeprecated_TYPE_STRING = "group-toggle-deprecated";
	
	// add an extension node
	public static String RSActAddExtensionNode_TYPE_STRING = "add-extension-node";
	
	// remove a node
	public static String RSActRemoveNode_TYPE_STRING = "remove-node";
	/**
	 * Note the tag is "group-delete", not "group-remove".
	 */
	public static String RSActGroupRemove_TYPE_STRING = "group-delete";
	public static String RSActGroupHide_TYPE_STRING = "group-hide";
	public static String RSActUnhide_TYPE_STRING = "unhide";

	// hide a node
	public static String RSActHideNode_TYPE_STRING = "hide-node";
	
	// map a node
	public static String RSActMap_TYPE_STRING = "map";
	
	// tidy the requires relationships in a module
	public static String RSActModuleTidyRequires_TYPE_STRING = "module-tidy-requires";
	
	// isolate a set of nodes
	public static String RSActGroupIsolate_TYPE_STRING = "group-isolate";
	
	// move a node
	public static String RSActMove_TYPE_STRING = "move";
	
	// rename a node
	public static String RSActRename_TYPE_STRING = "rename";
	
    // rename the prefix of a group of nodes
    public static String RSActGroupRenamePrefix_TYPE_STRING = "group-rename-prefix";

	// move a group of nodes
	public static String RSActGroupMove_TYPE_STRING = "group-move";
	
	// wrap a group of nodes in a folder
	public static String RSActWrap_TYPE_STRING = "wrap";
	
	// unwrap a group of nodes contained in a folder
	public static String RSActUnwrap_TYPE_STRING = "unwrap";
	
	// flatten a group of nodes
	public static String RSActFlattenV2_TYPE_STRING = "flatten-v2";
	/**
	 * Kept for older actions; flatten-v2 is the current tag.
	 */
	@Deprecated
	public static String RSActFlatten_TYPE_STRING = "flatten";
	
	public static String RSActAddComment_TYPE_STRING = "comment";
	
	// group wrap
    public static String RSActGroupWrap_TYPE_STRING = "group-wrap";

    // inject node into set
    public static String RSActInjectSet_TYPE_STRING = "inject-set";
        
    /**
     * These last tags have no other comment; their values are the only contract.
     */
    public static String RSActTidy_TYPE_STRING = "tidy";
    public static String RSActAutoStructure_TYPE_STRING = "auto-structure";
    public static String RSActSmartMove_TYPE_STRING = "smart-move";
    public static String RSActGroupSmartMove_TYPE_STRING = "group-smart-move";
}
