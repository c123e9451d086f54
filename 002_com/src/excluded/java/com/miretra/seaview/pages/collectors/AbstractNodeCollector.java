/*
 * Base for page collectors that write graph nodes, hinodes and edges as XML elements under a
 * parent. Its final collect reads the optional "use-module-icon" flag from the context into a
 * field. It then hands off to the PageContext overload that subclasses implement, so every helper
 * called during that pass sees the same flag. The helpers each build one child element, and
 * statusOf, statusOfNode and statusOfEdge give the status strings that the helpers and subclasses
 * attach.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HiNodeStatus;
import com.miretra.foundation.xb.XBaseElement;
import com.miretra.seaview.pages.PageContext;
import com.miretra.util.xml.Collector;
import com.miretra.util.xml.CollectorContext;

import org.jdom.Element;

/**
 * Convenience superclass for collectors that serialize XB and hinode data.
 */
public abstract class AbstractNodeCollector extends Collector {

	/**
	 * Set at the start of each collect pass; when true, the hinode helpers write the fixed type
	 * "module_general" instead of the node's own type name.
	 */
	protected boolean useModuleIcon = false;
	
	@Override
	public final void collect(CollectorContext context) {
		Boolean oBool = (Boolean) context.getRequired("use-module-icon", false);
		// A null result is treated as false.
		this.useModuleIcon = oBool != null ? oBool : false;
		// The cast requires that the context passed in is a PageContext.
		collect((PageContext) context);
	}
	
	public abstract void collect(PageContext context);

	/**
	 * Create a child node for the <code>Node</code>.
	 */
	protected Element addGraphNode(Element parent, Node node) {
		// Payloads that are HiNodes get the hinode element; anything else becomes a plain "node"
		// element named by its toString.
		if (node.data instanceof HiNode)
			return addHiNode(parent, (HiNode) node.data);
		Element elem = addChildElement(parent, "node");
		setAttribute(elem, "name", node.toString());
		return elem;
	}
	
	/**
	 * Create a child node from the <code>HiNode</code>.
	 */
	protected Element addHiNode(Element parent, HiNode hinode) {
		Element elem = addChildElement(parent, "hinode");
		setAttribute(elem, "name", hinode.getPathName(true));
		if (this.useModuleIcon) {
			setAttribute(elem, "type", "module_general");
		} else {
			setAttribute(elem, "type", hinode.getTypeName());
		}
		return elem;
	}

	/**
	 * Create a child node from the <code>HiNode</code>.
	 */
	protected Element addNamedNode(Element parent, HiNode hinode,
			String nodeName) {
		return addNodeDetails(parent, hinode, nodeName, false);
	}

	/**
	 * Create a child node with details from the <code>HiNode</code>.
	 */
	protected Element addNodeDetails(Element parent, HiNode hinode,
			String nodeName, boolean writePathElements) {
		Element elem = addChildElement(parent, nodeName);
		setAttribute(elem, "name", hinode.getName(false));
		setAttribute(elem, "fqname", hinode.getPathName(false));
		if (this.useModuleIcon) {
			setAttribute(elem, "type", "module_general");
		} else {
			setAttribute(elem, "type", hinode.getTypeName());
		}
		setLongAttribute(elem, "level", hinode.getDepth());
		setLongAttribute(elem, "children", hinode.getChildNodes().size());
		setAttribute(elem, "status", statusOf(hinode));
		// Path elements are written only for nodes with a parent. Each entry of the path to the
		// view's root except the last becomes a nested "path" element, written without its own
		// path, so the recursion stops after one level.
		if (writePathElements && hinode.getParent2()!=null) {
			HiNode root = hinode.getView().getRoot();
			HiNode[] path = hinode.getPathTo(root);
			for (int i=0; i<(path.length-1); i++) {
				addNodeDetails(elem, path[i], "path", false);
			}
		}
		return elem;
	}
	
	/**
	 * Returns "added" when state 3 is 1, otherwise "removed" when state 4 is 1, otherwise "mixed"
	 * unless both states are 2, in which case it returns null.
	 */
	protected String statusOf(HiNode n) {
		if (n.getState(3) == 1)
			return "added";
		if (n.getState(4) == 1)
			return "removed";
		if (n.getState(3) != 2)
			return "mixed";
		if (n.getState(4) != 2)
			return "mixed";
		return null;
	}
	
	protected String statusOfNode(Node n) {
		// Assumes the node's data is an XBaseElement; the marked flag is checked before the dirty
		// flag, so it wins when both are set.
		XBaseElement xbelement = (XBaseElement) n.data;
		if (xbelement.isMarked())
			return "added";
		if (xbelement.isDirty())
			return "removed";
		return null;
	}
	
	protected String statusOfEdge(Edge myEdge) {
		if (HiNodeStatus.isAdded(myEdge))
			return "added";
		if (HiNodeStatus.isRemoved(myEdge))
			return "removed";
		return null;
	}
}
