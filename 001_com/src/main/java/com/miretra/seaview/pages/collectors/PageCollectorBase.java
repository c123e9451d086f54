package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.EdgeFlags;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.xb.XBaseElement;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.util.xml.Collector;
import com.miretra.util.xml.XmlContext;

import java.net.URLEncoder;

import org.jdom2.Element;

/**
 * Base class for page collectors.
 *
 */
public abstract class PageCollectorBase extends Collector {

	protected boolean useModuleIcon = false;
	
	/**
	 * Presets the use-module-icon flag and passes the context on to
	 * {@link #collect(ProjectContext)}.
	 */
	@Override
	public final void collect(XmlContext context) {
		// If the context has no "use-module-icon" entry, the flag falls back to false.
		Object param = context.getRequired("use-module-icon", false);
		useModuleIcon = (param != null) ? ((Boolean)param).booleanValue() : false;
		// This is final so every collector resets useModuleIcon before its collect runs.
		collect((ProjectContext)context);
	}
	
	public abstract void collect(ProjectContext context);

	protected Element buildNode(Element parent, Node node) {
		if (node.item instanceof HiNode)
			return buildHinode(parent, (HiNode) node.item);

		Element hv = addElement(parent, "node");
		setAttribute(hv, "name", node.toString());
		return hv;
	}

	protected Element buildHinode(Element parent, HiNode hn) {
		Element hv = addElement(parent, "hinode");
		setAttribute(hv, "name", hn.getName(true));
		if (useModuleIcon)
			setAttribute(hv, "type", "module_general");
		else
			setAttribute(hv, "type", hn.getTypeName());
		return hv;
	}

	protected Element buildPath(Element parent, HiNode node, String nodeName) {
		return buildElement(parent, node, nodeName, false);
	}

	protected Element buildElement(Element parent, HiNode node, String nodeName, boolean building) {
		Element result = addElement(parent, nodeName);
		setAttribute(result, "name", node.getName(false));
		setAttribute(result, "fqname", node.getName(true));
		try {
			// URL-encoded so names can go into links. If encoding fails, the plain name is written
			// instead.
			setAttribute(result, "fqname-encoded", URLEncoder.encode(
					node.getName(true), "UTF-8"));

		} catch (Exception e) {
			setAttribute(result, "fqname-encoded", node.getName(true));
		}
		
		if (useModuleIcon)
			setAttribute(result, "type", "module_general");
		else
			setAttribute(result, "type", node.getTypeName());
			
		setAttribute(result, "level", node.getDepth());
		setAttribute(result, "children", node.getChildCount());
		setAttribute(result, "status", statusOf(node));

		// When building, the element gets one path child per ancestor from the root. The node
		// itself is left out because the loop stops at path.length - 1.
		if (building) {
			if (node.getParent2() != null) {
				
				HiNode[] path = node.getPathFromView();
				for (int i = 0; i < path.length - 1; i++)
					buildElement(result, path[i], "path", false);
			}
		}
		
		return result;
	}

	/**
	 * Reports "added" or "removed" when a status is 1, "mixed" when either status is not 2, and
	 * null when both are 2.
	 */
	protected String statusOf(HiNode node) {
		if (node.getState(3) == 1)
			return "added";
		if (node.getState(4) == 1)
			return "removed";
		
		if (node.getState(3) != 2)
			return "mixed";
		if (node.getState(4) != 2)
			return "mixed";
		
		return null;
	}

	/**
	 * Writes the tree of the context's view under <code>parent</code>: one "node" element a node,
	 * from the context's origin (the view's root unless one was set) down to the collector's max
	 * depth, the children of a node nested in its element.
	 */
	protected void writeHiView(ProjectContext context, Element parent) {
		HierarchyModel hv = context.getHv(true);
		HiNode origin = context.getOrigin(false);
		if (origin == null)
			origin = hv.root;
		writeChildren(parent, origin, 1);
	}

	private void writeChildren(Element parent, HiNode node, int depth) {
		for (HiNode child : node.getChildNodes()) {
			if (!accepts(child, depth))
				continue;
			Element e = buildElement(parent, child, "node", false);
			writeChildren(e, child, depth + 1);
		}
	}

	protected String statusOfNode(Node node) {
		// The node item must be an XBaseElement or this cast fails: a merge with the baseline
		// leaves the current model's own nodes marked and the baseline's dirty.
		XBaseElement xbn = (XBaseElement) node.item;

		if (xbn.isMarked())
			return "added";
		if (xbn.isDirty())
			return "removed";
		else
			return null;
	}

	protected String statusOfEdge(Edge edge) {
		if (EdgeFlags.isOutgoing(edge))
			return "added";
		if (EdgeFlags.isIncoming(edge))
			return "removed";

		return null;
	}
}
