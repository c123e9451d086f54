/*
 * Builds restructuring actions either from a saved XML element or from live view nodes and FQN
 * keys. fromElement reads the element's "type" attribute and dispatches to the matching
 * ...FromElement method, which hands the element to that action's XML constructor. The other
 * static methods forward their arguments to the action's in-code constructors, filling in fixed
 * defaults in a few cases.
 */
package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.FqnDescriptor;
import com.miretra.foundation.hiView.HiViewNode;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class RSOpFactory {
	
	public static RestructuringAction fromElement(Element e) {
		
		// If the "type" attribute is missing, type is null and the first equals call throws a
		// NullPointerException. Tags are tested in this order and the first match wins.
		String type = e.getAttributeValue("type");
		if (type.equals(AddFolderAction.typeName))
			return addFolderFromElement(e);
		else if (type.equals(AddEdgeAction.typeName))
			return addEdgeFromElement(e);
		else if (type.equals(AddExtensionNodeAction.typeName2))
			return addExtensionNodeFromElement(e);
		else if (type.equals(RemoveEdge.typeKey))
			return removeEdgeFromElement(e);
		else if (type.equals(RemoveDependencies.typeName))
			return removeDependenciesFromElement(e);
		else if (type.equals(RemoveNode.TYPE_NAME))
			return removeNodeFromElement(e);
		else if (type.equals(GroupDelete.typeKey))
			return groupDeleteFromElement(e);
		else if (type.equals(HideGroupOp.NAME))
			return hideGroupFromElement(e);
		else if (type.equals(UnhideAction.typeName))
			return unhideFromElement(e);
		else if (type.equals(IsolateGroupOp.NAME))
			return isolateGroupFromElement(e);
		else if (type.equals(MoveAction.typeKey))
			return moveFromElement(e);
		else if (type.equals(Rename.typeName))
			return renameFromElement(e);
		else if(type.equals("group-rename-prefix")) {
			// This tag is matched as a literal rather than through a constant on the action class.
			return groupRenameFromElement(e);
		}
		else if (type.equals(ActionGroup.NAME))
			return actionGroupFromElement(e);
		else if (type.equals(WrapAction.typeName))
			return wrapFromElement(e);
		else if (type.equals(UnwrapAction.typeName))
			return unwrapFromElement(e);
		else if (type.equals(FlattenOp.NAME3))
			return flattenFromElement(e);
		else if (type.equals(FlattenLeafOp.NAME2))
			return flattenLeafFromElement(e);
		else if(type.equals(AnnotateAction.typeName)){
			return annotateFromElement(e);
		}
		else if(type.equals(GroupWrap.typeKey)){
			return groupWrapFromElement(e);
		}
		else if (type.equals(TidyAction.typeName))
			return tidyFromElement(e);
		else if (type.equals(AutoLevelizeAction.typeName))
			return autoLevelizeFromElement(e);
		else if (type.equals(SmartMove.TYPE_NAME)) {
			return smartMoveFromElement(e);
		} else if (type.equals(GroupSmartMove.typeKey)) {
			return groupSmartMoveFromElement(e);
		} else {
		    // Unknown tags fail with an IllegalStateException that names the tag, rather than
		    // returning null.
		    throw new IllegalStateException("[Error] Invalid RSOp type passed: " + type);
		}
	}

	public static SmartMove smartMoveFromElement(Element e) {
		return new SmartMove(e);
	}

	public static GroupSmartMove groupSmartMoveFromElement(Element e) {
		return new GroupSmartMove(e);
	}

	public static GroupSmartMove groupSmartMove(HiViewNode destination, int action, List<HiViewNode> candidates) {
		return new GroupSmartMove(destination, action, candidates);
	}

	/**
	 * Wraps the single candidate in a one-element list for the same list-taking constructor the
	 * group variant uses, but returns a SmartMove.
	 */
	public static SmartMove smartMove(HiViewNode destination, int action, HiViewNode candidate) {
		List<HiViewNode> candidates = new ArrayList<HiViewNode>();
		candidates.add(candidate);
		return new SmartMove(destination, action, candidates);
	}

	public static AddExtensionNodeAction addExtensionNodeFromElement(Element e) {
		return new AddExtensionNodeAction(e);
	}
	
	public static AddExtensionNodeAction addExtensionNode(HiViewNode dest, String name) {
		// Defaults inputFormatSpecific to false.
		return addExtensionNode(dest, name, false);
	}
	
	public static AddExtensionNodeAction addExtensionNode(HiViewNode dest, 
			String name, boolean inputFormatSpecific) {
		return new AddExtensionNodeAction(dest, name, inputFormatSpecific);
	}
	
	public static AddFolderAction addFolderFromElement(Element e) {
		return new AddFolderAction(e);
	}
	
	public static AddFolderAction addFolder(HiViewNode dest, String name) {
		return new AddFolderAction(dest, name);
	}
	
	public static AddEdgeAction addEdgeFromElement(Element e) {
		return new AddEdgeAction(e);
	}
	
	public static AddEdgeAction addEdge(HiViewNode from, HiViewNode to) {
		return new AddEdgeAction(from, to);
	}

	public static AnnotateAction annotateFromElement(Element e){
		return new AnnotateAction(e);
	}

	public static AnnotateAction annotate(HiViewNode target, String annotation){
		return new AnnotateAction(target, annotation);
	}
	
	public static RemoveEdge removeEdgeFromElement(Element e) {
		return new RemoveEdge(e);
	}
	
	public static RemoveEdge removeEdge(HiViewNode from, HiViewNode to) {
		return new RemoveEdge(from, to);
	}

	public static RemoveDependencies removeDependenciesFromElement(Element e) {
		return new RemoveDependencies(e);
	}
	
	public static RemoveNode removeNodeFromElement(Element e) {
		return new RemoveNode(e);
	}

	public static GroupDelete groupDeleteFromElement(Element e) {
		return new GroupDelete(e);
	}
	
	public static RemoveNode removeNode(HiViewNode node) {
		return new RemoveNode(node);
	}
	
	/**
	 * Key-based variants such as this one and renameByFqn need no live node, only a descriptor.
	 */
	public static RemoveNode removeNodeByFqn(FqnDescriptor fqn) {
		return new RemoveNode(fqn);
	}
	
	public static GroupDelete groupDelete(List items) {
		return new GroupDelete(items);
	}

	public static HideGroupOp hideGroupFromElement(Element e) {
		return new HideGroupOp(e);
	}

	public static HideGroupOp hideGroup(List items) {
		return new HideGroupOp(items);
	}

	public static UnhideAction unhideFromElement(Element e) {
		return new UnhideAction(e);
	}

	public static UnhideAction unhide(HiViewNode target) {
		return new UnhideAction(target);
	}

	/**
	 * The isolate action works out its hide children from the current tree when it is constructed.
	 */
	public static IsolateGroupOp isolateGroup(List items, boolean includeFolders) {
		return new IsolateGroupOp(items, includeFolders);
	}

	public static IsolateGroupOp isolateGroupFromElement(Element e) {
		return new IsolateGroupOp(e);
	}
	
	public static Rename renameFromElement(Element e) {
		return new Rename(e);
	}

	public static GroupRename groupRenameFromElement(Element e) {
		return new GroupRename(e);
	}

	public static Rename rename(HiViewNode target, String name) {
		return new Rename(target, name);
	}
	
	public static Rename renameByFqn(FqnDescriptor fqn, String newName) {
		return new Rename(fqn, newName);
	}
	

	
	public static MoveAction moveFromElement(Element e) {
		return new MoveAction(e);
	}
	
	/**
	 * The type string is passed straight to the action's constructor.
	 */
	public static MoveAction move(FqnDescriptor srcKey, FqnDescriptor destKey, String type) {
		return new MoveAction(srcKey, destKey, type);
	}
	
	public static MoveAction moveNodes(HiViewNode src, HiViewNode dest) {
		return new MoveAction(src, dest);
	}
	
	public static MoveAction moveWith(HiViewNode src, String type, String flag, HiViewNode dest) {
		return new MoveAction(src, type, flag, dest);
	}

	public static ActionGroup actionGroupFromElement(Element e) {
		return new ActionGroup(e);
	}

	public static WrapAction wrapFromElement(Element e) {
		return new WrapAction(e);
	}
	
	public static WrapAction wrap(List<HiViewNode> sources, HiViewNode target, String name) {
		// The fourth constructor argument is always true here, as in FlattenOp's wrapper.
		return new WrapAction(sources, target, name, true);
	}

	public static GroupWrap groupWrapFromElement(Element e) {
		return new GroupWrap(e);
	}
	
	public static GroupWrap groupWrap(String wrapName) {
		return new GroupWrap(wrapName);
	}
	
	public static TidyAction tidyFromElement(Element e) {
		return new TidyAction(e);
	}

	public static TidyAction tidy(HiViewNode folder, boolean top) {
		return new TidyAction(folder, top);
	}
	
	public static TidyAction tidy() {
		return new TidyAction();
	}

	/**
	 * FlattenLeafOp can only be loaded from XML here; the factory has no in-code creator for it.
	 */
	public static FlattenLeafOp flattenLeafFromElement(Element e) {
		return new FlattenLeafOp(e);
	}
	
	public static FlattenOp flattenFromElement(Element e) {
		return new FlattenOp(e);
	}
	
	/**
	 * delete becomes flattenLeafFolders. True removes the included folders and lifts their
	 * excluded contents; false keeps folders that hold excluded nodes and moves them up.
	 */
	public static FlattenOp flatten(HiViewNode node, boolean delete) {
		return new FlattenOp(node, delete);
	}

	/**
	 * Targets the root through an empty descriptor, which apply resolves later.
	 */
	public static FlattenOp flattenRoot(boolean delete) {
		return new FlattenOp(delete);
	}
	
	public static AutoLevelizeAction autoLevelizeFromElement(Element e) {
		return new AutoLevelizeAction(e);
	}
	
	public static AutoLevelizeAction autoLevelize(HiViewNode node, 
			int levels, boolean setLevelFromBottom) {
		return new AutoLevelizeAction(node, levels, setLevelFromBottom);
	}

	/**
	 * Root variant: takes only the bottom-up flag, no node or level count.
	 */
	public static AutoLevelizeAction autoLevelizeRoot(boolean setLevelFromBottom) {
		return new AutoLevelizeAction(setLevelFromBottom);
	}

	public static UnwrapAction unwrapFromElement(Element e) {
		return new UnwrapAction(e);
	}

	public static UnwrapAction unwrap(HiViewNode folder) {
		return new UnwrapAction(folder);
	}
}
