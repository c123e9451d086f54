package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeIndex;

import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

/**
 * Compound action that groups the supplied nodes by moving them to a named
 * sub-folder.
 */
public class WrapAction extends ActionGroup {

	public static String typeName = "wrap";

	WrapAction(Element ase) {
		super(ase);
	}

	WrapAction(List<HiViewNode> nodes, HiViewNode parent, String targetFolderName, boolean produceUniqueName) {
		super("Wrap (" + nodes.size() + ") items into " + targetFolderName + " in " + parent.getPathName(true));

		// the wrapping node is an extension if no node's parent is included
		boolean isExtension = true;
		// The loop stops at the first node whose parent is included. An empty list leaves the
		// wrapper as an extension.
		for (Iterator<HiViewNode> i = nodes.iterator(); isExtension && i.hasNext();) {
			HiViewNode n = (HiViewNode) i.next();
			isExtension = !(n.getParent2().isIncluded());
		}

		// adjust name to ensure uniqueness if necessary
		String name = targetFolderName;
		String nodeType = "folder";
		if (produceUniqueName)
			name = RestructuringUtil.uniqueName(RestructuringUtil.buildNameMap(parent), name, nodeType);

		// create the wrapping node with the matching node type
		if (isExtension) {
			children.addAction(new AddExtensionNodeAction(parent, name));
			nodeType = "extension";
		} else
			children.addAction(new AddFolderAction(parent, name));

		// move nodes
		NodeIndex newNames = new NodeIndex();
		// The index starts empty, so renames only settle clashes among the wrapped nodes
		// themselves.
		for (HiViewNode node : nodes) {
			Rename rename = RestructuringUtil.assignUniqueName(node, newNames);
			if (rename == null)
				children.addAction(new MoveAction(node, parent, name, nodeType));

			else {
				children.addAction(rename);
				children.addAction(new MoveAction(node.getParent2(), rename.newName, node.getType(), parent, name, nodeType));
			}
		}

		// When the folder got a unique name, a rename to the requested name is added last, after
		// every move that refers to the folder by its unique name.
		if (!name.equals(targetFolderName))
			children.addAction(new Rename(parent, name, nodeType, targetFolderName));
	}

	@Override
	public String getTypeName() {
		return typeName;
	}

	@Override
	public HiViewNode getSourceNode() {
		// The first child action is the one that adds the wrapping node.
		if (children.getActions().size() > 0) {
			return ((RestructuringAction) children.getActions().get(0)).getSourceNode();
		} else
			return null;
	}
}
