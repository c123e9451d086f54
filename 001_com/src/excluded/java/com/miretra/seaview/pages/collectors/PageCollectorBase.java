package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.EdgeFlags;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.xb.XBNode;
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
		if (node.item instanceof HiViewNode)
			return buildHinode(parent, (HiViewNode) node.item);

		Element hv = addElement(parent, "node");
		setAttribute(hv, "name", node.toString());
		return hv;
	}

	protected Element buildHinode(Element parent, HiViewNode hn) {
		Element hv = addElement(parent, "hinode");
		setAttribute(hv, "name", hn.getQualifiedName(true));
		if (useModuleIcon)
			setAttribute(hv, "type", "module_general");
		else
			setAttribute(hv, "type", hn.getType());
		return hv;
	}

	protected Element buildPath(Element parent, HiViewNode node, String nodeName) {
		return buildElement(parent, node, nodeName, false);
	}

	protected Element buildElement(Element parent, HiViewNode node, String nodeName, boolean building) {
		Element result = addElement(parent, nodeName);
		setAttribute(result, "name", node.getSimpleName(false));
		setAttribute(result, "fqname", node.getQualifiedName(false));
		try {
			// URL-encoded so names can go into links. If encoding fails, the plain name is written
			// instead.
			setAttribute(result, "fqname-encoded", URLEncoder.encode(
					node.getQualifiedName(false), "UTF-8"));

		} catch (Exception e) {
			setAttribute(result, "fqname-encoded", node.getQualifiedName(false));
		}
		
		if (useModuleIcon)
			setAttribute(result, "type", "module_general");
		else
			setAttribute(result, "type", node.getType());
			
		setAttribute(result, "level", node.getLevel());
		setAttribute(result, "children", node.getChildCount());
		setAttribute(result, "status", statusOf(node));

		// When building, the element gets one path child per ancestor from the root. The node
		// itself is left out because the loop stops at path.length - 1.
		if (building) {
			if (node.getParent() != null) {
				
				HiViewNode rootNode = node.getTree().getRoot();
				HiViewNode[] path = node.getPathFrom(rootNode);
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
	protected String statusOf(HiViewNode node) {
		if (node.getMergeStatus(3) == 1)
			return "added";
		if (node.getMergeStatus(4) == 1)
			return "removed";
		
		if (node.getMergeStatus(3) != 2)
			return "mixed";
		if (node.getMergeStatus(4) != 2)
			return "mixed";
		
		return null;
	}

	protected String statusOfNode(Node node) {
		// The node item must be an XBNode or this cast fails.
		XBNode xbn = (XBNode) node.item;

		if (xbn.isAdded())
			return "added";
		if (xbn.isRemoved())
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
