package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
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
	private static final MatrixCollector changeTracker =
			new MatrixCollector();

	@Override
	public void collect(ProjectContext context) {

		// Create node element
		Element nodesElem = addElement(context.getElement(), "design-changes");

		// Retrieve the view
		HierarchyModel view = (HierarchyModel)context.getRequired("lite-view", true);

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

			if (isVerbose(false)) {
				changeTracker.writeMatrix(nodeElem, n0.graph);
			}
		}

	}

	/**
	 *
	 * @param parent the HiNode to check for changes
	 * @param changedNodes the list that will be populated
	 */
	private void collectChangedNodes(HiNode parent, List changedNodes) {
		
		Graph graph0 = parent.getGraphFor(false);
		ChangedNode cn = null;

		NodeIterator ni1 = graph0.nodeIterator();
		// The scan stops at the first change found, so each view node is listed at most once.
		while(ni1.hasNext() && cn == null){

			Node n1 = ni1.next();
			if(statusOf((HiNode)n1.item)!=null) {
				cn = new ChangedNode(this, parent, graph0);
			}

			EdgeCursor ec = n1.iterateEdges(0);
			while(ec.hasNext() && cn == null){

				if(statusOfEdge(ec.next()) != null){
					cn = new ChangedNode(this, parent, graph0);
				}
			}

		}
		if(cn!=null) changedNodes.add(cn);

		// Process children

		for(HiNode child : parent.getChildNodes()){
			// Recursion continues into children whether or not the parent changed.
			collectChangedNodes(child, changedNodes);
		}
	}

	private void writeNodeAttributes(Element elem, HiNode node, boolean fullName) {
		setAttribute(elem, "name", fullName ? node.getName(true) : node.getName(false));
		if(useModuleIcon)
			setAttribute(elem, "type", "module_general");
		else
			setAttribute(elem, "type", node.getTypeName());
		
		setAttribute(elem, "status", statusOf(node));
		setAttribute(elem, "level", node.getDepth());
	}

}
