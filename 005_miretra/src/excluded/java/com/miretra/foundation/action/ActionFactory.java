/*
 * Builds every action in this package in one of two ways: parseOp rebuilds a saved action from its
 * XML element, and the newXxx methods build fresh actions from live items, item lists or path
 * snapshots. parseOp reads the element's type attribute, matches it against each action class's
 * type constant and hands the element to the matching loadXxx method. Each loadXxx and newXxx
 * method does nothing but call one constructor. resolveOp chooses between removing a single edge
 * and removing a group of edges for a relationship. The class keeps no state.
 */
package com.miretra.foundation.action;

import com.miretra.foundation.views.Edge;
import com.miretra.foundation.views.FqnSnapshot;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.Relationship;

import java.util.List;

import org.jdom.Element;

// Note this class needs to be updated when a new action is added.
public class ActionFactory {
	
	/**
	 * The first constant that matches decides the loader, and a value that matches none throws
	 * IllegalStateException. If the type attribute is missing, type is null, so the first equals
	 * call throws NullPointerException instead of the IllegalStateException below.
	 */
	public static Action2 parseOp(Element e) {
		String type = e.getAttributeValue("type");
		if (type.equals(AddFolderAction.TYPE)) {
			return loadAddFolderAction(e);
		}
		if (type.equals(AddEdgeAction.TYPE)) {
			return loadAddEdgeAction(e);
		}
		if (type.equals(AddExtensionNodeAction.TYPE)) {
			return loadAddExtensionNodeAction(e);
		}
		if (type.equals(RemoveEdgeAction.REMOVE_EDGE_TYPE)) {
			return loadRemoveEdgeAction(e);
		}
		if (type.equals(RemoveGroupEdgesAction.TYPE)) {
			return loadRemoveGroupEdgesAction(e);
		}
		if (type.equals(RemoveAction.removeType)) {
			return loadRemoveAction(e);
		}
		if (type.equals(GroupDeleteAction.GROUP_DELETE_TYPE)) {
			return loadGroupDeleteAction(e);
		}
		if (type.equals(GroupHideAction.hideType)) {
			return loadGroupHideAction(e);
		}
		if (type.equals(UnhideAction.UNHIDE_TYPE)) {
			return loadUnhideAction(e);
		}
		if (type.equals(GroupIsolateAction.GROUP_ISOLATE_TYPE)) {
			return loadGroupIsolateAction(e);
		}
		if (type.equals(MoveAction.MOVE_TYPE)) {
			return loadMoveAction(e);
		}
		if (type.equals(RenameAction.renameType)) {
			return loadRenameAction(e);
		}
		if (type.equals(MoveGroupOperation.GROUP_MOVE)) {
			return loadMoveGroupOperation(e);
		}
		if (type.equals(WrapAction.wrapType)) {
			return loadWrapAction(e);
		}
		if (type.equals(UnwrapAction.UNWRAP_TYPE)) {
			return loadUnwrapAction(e);
		}
		// FlattenV2Action is tested before FlattenAction, so it wins if the two constants ever
		// hold the same string.
		if (type.equals(FlattenV2Action.TYPE)) {
			return loadFlattenV2Action(e);
		}
		if (type.equals(FlattenAction.TYPE)) {
			return loadFlattenAction(e);
		}
		if (type.equals(CommentAction.COMMENT_TYPE)) {
			return loadCommentAction(e);
		}
		if (type.equals(GroupWrapAction.typeName)) {
			return loadGroupWrapAction(e);
		}
		throw new IllegalStateException(
				"[Error] Invalid RSOp type passed: " + type);
	}
	
	// -- AddExtensionNodeAction
	public static AddExtensionNodeAction loadAddExtensionNodeAction(Element e) {
		// Each loadXxx method passes the saved element unchanged to the matching action's element
		// constructor, so the element layout is whatever that action's own writeParams and
		// loadParams use.
		return new AddExtensionNodeAction(e);
	}

	/**
	 * The item is where the new extension node is created, and newName is its name; WrapAction
	 * calls this constructor the same way.
	 */
	public static AddExtensionNodeAction newAddExtensionNodeAction(Item item, String newName) {
		return new AddExtensionNodeAction(item, newName);
	}

	
	// -- AddFolderAction
	public static AddFolderAction loadAddFolderAction(Element e) {
		return new AddFolderAction(e);
	}

	public static AddFolderAction newAddFolderAction(Item destination, String newName) {
		return new AddFolderAction(destination, newName);
	}
	
	// -- AddEdgeAction
	public static AddEdgeAction loadAddEdgeAction(Element e) {
		return new AddEdgeAction(e);
	}

	public static AddEdgeAction newAddEdgeAction(Item source, Item target) {
		return new AddEdgeAction(source, target);
	}
	
	// - CommentAction
	public static CommentAction loadCommentAction(Element e) {
		return new CommentAction(e);
	}

	public static CommentAction newCommentAction(Item source, String comment) {
		return new CommentAction(source, comment);
	}
	
	// - RemoveEdgeAction
	public static RemoveEdgeAction loadRemoveEdgeAction(Element e) {
		return new RemoveEdgeAction(e);
	}

	public static RemoveEdgeAction newRemoveEdgeAction(Item source, Item target) {
		return new RemoveEdgeAction(source, target);
	}

	// - RemoveGroupEdgesAction
	public static RemoveGroupEdgesAction loadRemoveGroupEdgesAction(Element e) {
		return new RemoveGroupEdgesAction(e);
	}
	
	// -- edge removal for a relationship
	public static Action2 resolveOp(Relationship r) {
		// Chooses by edge count. A count of 1 casts the first relation to Edge and removes only
		// that edge. A count of 2 or more removes all of the relationship's edges as a group. A
		// count of 0 or less returns null, so callers must handle a null action.
		if (r.getCount() == 1) {
			Edge singleEdge = (Edge) r.getRelations().get(0);
			return new RemoveEdgeAction(singleEdge);
		} else if (r.getCount() > 1) {
			return new RemoveGroupEdgesAction(r);
		} else {
			return null;
		}
	}

	// -- RemoveAction
	public static RemoveAction loadRemoveAction(Element e) {
		return new RemoveAction(e);
	}

	public static GroupDeleteAction loadGroupDeleteAction(Element e) {
		return new GroupDeleteAction(e);
	}

	public static RemoveAction newRemoveAction(Item source) {
		return new RemoveAction(source);
	}

	public static GroupDeleteAction newGroupDeleteAction(List list) {
		return new GroupDeleteAction(list);
	}

	// -- GroupHideAction
	public static GroupHideAction loadGroupHideAction(Element e) {
		return new GroupHideAction(e);
	}

	public static GroupHideAction newGroupHideAction(List list) {
		return new GroupHideAction(list);
	}

	// -- UnhideAction
	public static UnhideAction loadUnhideAction(Element e) {
		return new UnhideAction(e);
	}

	public static UnhideAction newUnhideAction(Item source) {
		return new UnhideAction(source);
	}

	public static GroupIsolateAction newGroupIsolateAction(List list) {
		return new GroupIsolateAction(list);
	}

	public static GroupIsolateAction loadGroupIsolateAction(Element e) {
		return new GroupIsolateAction(e);
	}
	
	/**
	 * A snapshot-built RemoveAction holds only the saved path; its sourceNode and parentNode stay
	 * null until the action is applied.
	 */
	public static RemoveAction newRemoveActionForSnapshot(FqnSnapshot snapshot) {
		return new RemoveAction(snapshot);
	}
	
	// -- RenameAction
	public static RenameAction loadRenameAction(Element e) {
		return new RenameAction(e);
	}

	public static RenameAction newRenameAction(Item source, String newName) {
		return new RenameAction(source, newName);
	}

	/**
	 * As with removal, the snapshot form leaves sourceNode and oldName null until apply fills them
	 * from the view.
	 */
	public static RenameAction newRenameActionForSnapshot(FqnSnapshot p1, String newName) {
		return new RenameAction(p1, newName);
	}
	
	// -- MoveAction
	public static MoveAction loadMoveAction(Element e) {
		return new MoveAction(e);
	}

	public static MoveAction newMoveActionForSnapshots(FqnSnapshot source, FqnSnapshot target, String newName) {
		return new MoveAction(source, target, newName);
	}

	public static MoveAction newMoveAction(Item source, Item target) {
		return new MoveAction(source, target);
	}
	
	// -- MoveGroupOperation
	public static MoveGroupOperation loadMoveGroupOperation(Element e) {
		return new MoveGroupOperation(e);
	}
		
	public static MoveGroupOperation newMoveGroupOperation(List objects, Item destination) {
		return new MoveGroupOperation(objects, destination);
	}
	
	// -- WrapAction
	public static WrapAction loadWrapAction(Element e) {
		return new WrapAction(e);
	}

	/**
	 * The wrap action queues all of its sub-actions when it is constructed, including the choice
	 * between a folder and an extension container.
	 */
	public static WrapAction newWrapAction(List sources, Item destination, String newName) {
		return new WrapAction(sources, destination, newName);
	}
	
	// -- GroupWrapAction
	public static GroupWrapAction loadGroupWrapAction(Element e) {
		return new GroupWrapAction(e);
	}
	
	public static GroupWrapAction newGroupWrapAction(String name) {
		return new GroupWrapAction(name);
	}
	
	// -- FlattenAction
	public static FlattenV2Action loadFlattenV2Action(Element e) {
		return new FlattenV2Action(e);
	}

	public static FlattenAction loadFlattenAction(Element e) {
		return new FlattenAction(e);
	}

	public static FlattenV2Action newFlattenV2Action(Item source, boolean deep) {
		return new FlattenV2Action(source, deep);
	}

	/**
	 * Overload with no source item; only the deep flag is given.
	 */
	public static FlattenV2Action newFlattenV2Action(boolean deep) {
		return new FlattenV2Action(deep);
	}
	
	// -- UnwrapAction
	public static UnwrapAction loadUnwrapAction(Element e) {
		return new UnwrapAction(e);
	}
		
	public static UnwrapAction newUnwrapAction(Item source) {
		return new UnwrapAction(source);
	}

}
