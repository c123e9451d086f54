package com.miretra.foundation.hinode;

import com.miretra.foundation.navigatable.NavigatableItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

/**
 * Short reference describing the path to a node.
 */

public class FqnReference {

	/** The full qualified name (FQN) */
	final public String fqn;
	final public String type;
	final public String[] nodeNames;
	final public String[] nodeTypes;
	final public String[] nodeStates;
	final public String path;
	final public boolean root;

	/**
	 * Reads a reference from the "&lt;tNS&gt;-fqn" child of the given element
	 */

	public FqnReference(Element elem, String tNS) {
		// The element must have a "<tNS>-fqn" child; JDOM's getChild returns null otherwise, and
		// the next line then throws a NullPointerException.
		Element iElem = elem.getChild(tNS + "-fqn");
		// The three arrays are parallel: index i describes the i-th "node" child, in document
		// order.
		nodeNames = new String[iElem.getChildren("node").size()];
		nodeTypes = new String[iElem.getChildren("node").size()];
		nodeStates = new String[iElem.getChildren("node").size()];
		java.util.List children = iElem.getChildren("node");
		for (int i = 0; i < children.size(); i++) {
			Element sub = (Element) children.get(i);
			nodeNames[i] = sub.getAttributeValue("name");
			nodeTypes[i] = sub.getAttributeValue("type");
			if (sub.getAttributeValue("state") != null)
				nodeStates[i] = sub.getAttributeValue("state");
			else
				nodeStates[i] = null;

		}
		fqn = iElem.getAttributeValue("fqn");
		type = iElem.getAttributeValue("type");
		if (iElem.getAttributeValue("path") != null)
			path = iElem.getAttributeValue("path");
		else
			path = null;
		// Only the presence of "isroot" counts, so any value, even "false", marks the reference as
		// root.
		if (iElem.getAttributeValue("isroot") != null)
			root = true;
		else
			root = false;
	}

	/**
	 * Constructs a reference object to 'root'.
	 */

	public FqnReference() {
		fqn = "root";
		type = "root";
		nodeNames = new String[0];
		nodeTypes = new String[0];
		nodeStates = new String[0];
		path = "";
		root = true;
	}

	/**
	 * Constructs a reference to a node and all its ancestors
	 */

	public FqnReference(HiNode node) {
		this(node, node.getView().provider.separator());
	}

	/**
	 * Constructs a reference to a node and all its ancestors
	 */

	public FqnReference(HiNode node, char sep) {
		this(node, sep, false, false);
	}

	/**
	 * The outermost entry of the path is left out, so the arrays hold parts.length - 1 entries and
	 * a root node gives empty arrays.
	 */
	public FqnReference(HiNode node, char sep, boolean labelled, boolean isEffective) {
		HiNode[] parts = buildPath(node, labelled, isEffective);
		nodeNames = new String[parts.length - 1];
		nodeTypes = new String[parts.length - 1];
		nodeStates = new String[parts.length - 1];
		StringBuffer sbfqn = new StringBuffer();
		for (int i = 1; i < parts.length; i++) {
			HiNode node2 = parts[i];
			if (labelled) {
				// This is the same property test buildPath uses to choose a parent, so the way a
				// name is made matches how the walk stepped past that node.
				if (node2.getProperty(Boolean.valueOf(true)) != null) {
					nodeNames[i - 1] = node2.getName(true);
				} else {
					nodeNames[i - 1] = node2.computeName(true);
				}
			} else {
				nodeNames[i - 1] = node2.getName(true);
			}
			nodeTypes[i - 1] = node2.getTypeName();
			nodeStates[i - 1] = null;
			// The separator goes only between names. For example, names a and b with '.' give
			// "a.b". A name that is already the node's whole path (a class's qualified name, as
			// its getPathName is) starts the fqn again.
			if (nodeNames[i - 1].equals(node2.getPathName(true)))
				sbfqn.setLength(0);
			else if (i > 1)
				sbfqn.append(sep);
			sbfqn.append(nodeNames[i - 1]);
		}
		// When there are no names (a root node, or a node whose walk found no parent), the node's
		// own path name is used.
		fqn = (nodeNames.length != 0) ? sbfqn.toString() : node.getPathName(true);
		type = node.getTypeName();
		path = node.getHeader();
		root = node.isRootNode();
	}

	/**
	 * Lists the node and its ancestors, outermost first
	 */

	private HiNode[] buildPath(HiNode node, boolean labelled, boolean isEffective) {
		if (node.isRootNode())
			return new HiNode[] { node };
		// Only this first step uses isEffective; later steps ignore it and follow the labelled
		// rule instead.
		HiNode parNode = isEffective ? node.getEffectiveParent() : node.getDisplayParent();
		java.util.List parts = new ArrayList();
		parts.add(node);
		while (parNode != null) {
			parts.add(parNode);
			if (labelled) {
				if (parNode.getProperty(Boolean.valueOf(true)) == null)
					parNode = parNode.getEffectiveParent();
				else
					parNode = parNode.getDisplayParent();
			} else {
				parNode = parNode.getDisplayParent();
			}
		}
		// The list was collected child first, so it is reversed to put the outermost node first.
		HiNode[] res = new HiNode[parts.size()];
		for (int i = 0; i < parts.size(); i++)
			res[i] = (HiNode) parts.get(parts.size() - (i + 1));
		return res;
	}

	/**
	 * Gets a navigatable item for this path
	 */

	public NavigatableItem toNavigatableItem() {
		return new NavigatableItem(fqn, type, path, null);
	}

	/**
	 * Writes the layout the Element constructor reads; a null state or path is omitted, so reading
	 * it back restores null.
	 */
	public void writeTo(String pfx, Element elem) {
		Element reference = new Element(pfx + "-fqn");
		elem.addContent(reference);
		for (int i = 0; i < nodeNames.length; i++) {
			Element iElem = new Element("node");
			reference.addContent(iElem);
			iElem.setAttribute("name", nodeNames[i]);
			iElem.setAttribute("type", nodeTypes[i]);
			if (nodeStates[i] != null)
				iElem.setAttribute("state", nodeStates[i]);
		}
		reference.setAttribute("fqn", fqn);
		reference.setAttribute("type", type);
		if (path != null)
			reference.setAttribute("path", path);
		if (root)
			reference.setAttribute("isroot", "true");
	}

	/**
	 * Find the fqn node in a hi model.
	 */

	public HiNode findNode(HierarchyModel hModel, int matchDepth, boolean matchState) {
		// A root reference resolves to the model root without matching any names.
		if (root)
			return hModel.getRoot();
		else
			return hModel.findNode(nodeNames, nodeTypes, nodeStates, matchDepth, matchState);
	}

	public boolean equals(Object obj) {
		if (obj instanceof FqnReference) {
			if (obj instanceof FqnReference) {
				boolean eq = false;
				if (nodeNames != null && ((FqnReference) obj).nodeNames != null)
					eq = Arrays.equals(nodeNames, ((FqnReference) obj).nodeNames);
				if (eq)
					eq = root == ((FqnReference) obj).root;
				return eq;
			} else {
				return true;
			}
		} else
			return false;
	}

	public int hashCode() {
		return Arrays.hashCode(nodeNames) * 31 + (root ? 1 : 0);
	}

	public String toString() {
		return fqn + " [" + type + "]";
	}

}
