package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeIterator;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.seaview.pages.ProjectContext;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Lists the view nodes whose graphs contain any changed node or changed edge, and adds their rows
 * in detailed mode.
 */
public class DesignChangesCollector2 extends PageCollectorBase {

	// Shared dependency matrix collector used to write rows
	private static final DependencyMatrixCollector changeTracker =
			new DependencyMatrixCollector();

	@Override
	public void collect(ProjectContext context) {

		// Create node element
		Element nodesElem = addElement(context.getPageElement(), "design-changes");

		// Retrieve the view
		ViewTree view = (ViewTree)context.getValue("lite-view", true);

		// Collect the nodes whose graphs contain changes
		List<ChangedNode> changedNodes = new ArrayList<ChangedNode>();

		// Recursively go over the view
		collectChangedNodes(view.root, changedNodes);

		// Process each interesting node
		for (ChangedNode n0 : changedNodes){
			
			// Create parent elem
			Element nodeElem = addElement(nodesElem, "hinode");

			// Do parent
			writeNodeAttributes(nodeElem, n0.node, false);

			if (isDetailed(false)) {
				changeTracker.collectRows(nodeElem, n0.graph);
			}
		}

	}

	/**
	 *
	 * @param parent the HiViewNode to check for changes
	 * @param changedNodes the list that will be populated
	 */
	private void collectChangedNodes(HiViewNode parent, List changedNodes) {
		
		Graph graph0 = parent.getGraph(false);
		ChangedNode cn = null;

		NodeCursor ni1 = graph0.nodeCursor();
		// The scan stops at the first change found, so each view node is listed at most once.
		while(ni1.hasNext() && cn == null){

			Node n1 = ni1.next();
			if(nodeStatus((HiViewNode)n1.item)!=null) {
				cn = new ChangedNode(this, parent, graph0);
			}

			EdgeCursor ec = n1.iterateEdges(0);
			while(ec.hasNext() && cn == null){

				if(edgeStatus(ec.next()) != null){
					cn = new ChangedNode(this, parent, graph0);
				}
			}

		}
		if(cn!=null) changedNodes.add(cn);

		// Process children

		for(NodeIterator ni = parent.children(); ni.hasNext(); ){
			// Recursion continues into children whether or not the parent changed.
			collectChangedNodes(ni.next(), changedNodes);
		}
	}

	private void writeNodeAttributes(Element elem, HiViewNode node, boolean fullName) {
		addAttribute(elem, "name", fullName ? node.getFullName(false) : node.getName(false));
		if(useModuleIcon)
			addAttribute(elem, "type", "module_general");
		else
			addAttribute(elem, "type", node.getType());
		
		addAttribute(elem, "status", nodeStatus(node));
		addAttribute(elem, "level", node.getLevel());
	}

}
