package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LabelPair;
import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.hinode.EdgeFlags;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * Isolates specified elements, provided that these are not filtered.
 *
 */

public class IsolateNodesOperation extends CodeMapAction {

	protected final String[] nodeIds;
	protected boolean expandSuppliers, expandClients;
	protected boolean tangledNodesOnly;
	protected boolean newDependencyNodesOnly;

	public IsolateNodesOperation(TangleMetrics context, LevelizedStructureMap codeMap,
			String[] nodeIds, boolean expandClients, boolean expandSuppliers, String filters[]) throws LabelPair {

		super(context, codeMap);
		this.nodeIds = nodeIds;

		this.expandSuppliers = expandSuppliers;
		this.expandClients = expandClients;

		tangledNodesOnly = false;
		newDependencyNodesOnly = false;
		// Filter names are matched exactly. Null entries and unknown names are ignored, so a null
		// or empty array leaves both flags false.
		if (filters != null && filters.length > 0) {
			for (int i = 0; i < filters.length; i++) {
				if (filters[i] != null && filters[i].equals("tangledNodesOnly")) {
					tangledNodesOnly = true;
				}
				if (filters[i] != null && filters[i].equals("newDependencyNodesOnly")) {
					newDependencyNodesOnly = true;
				}
			}
		}

		// The two filters pick different node sets, so the constructor rejects the pair and
		// execute never has to choose between them.
		if (newDependencyNodesOnly && tangledNodesOnly) {
			throw new LabelPair(
					"Can't have both tangledNodesOnly and newDependencyNodesOnly filters!",
					"MapOpIsolateByHiNodeId");
		}
	}

	@Override
	public boolean harvestsRedoActions() {

		return true;
	}

	@Override
	public boolean isContextual() {

		// work with the current view only
		return false;
	}

	@Override
	public boolean revealsRestructuredNodes() {

		// need to make sure that the restructured nodes are
		// visible in the relevant time layouts
		return true;
	}

    @Override
    public boolean isolatesNodes() {
        return true;
    }

    protected HiNode findNode(String hiNodeId) {

		// Ids must be decimal longs. A non-numeric id makes Long.parseLong throw
		// NumberFormatException out of execute.
		return context.getView().getNodeById(Long.parseLong(hiNodeId), false);
	}

	@Override
	public String getLabel() {

		// Unhides from the view root before collecting, so the lookups are not limited to nodes
		// that are currently visible.
		new UnhideAction(context, codeMap, context.getView().getRoot()).getLabel();

		if (nodeIds != null && nodeIds.length > 0) {
			for (int i = 0; i < nodeIds.length; i++) {

				HiNode node = findNode(nodeIds[i]);

				if (node != null) {
					if (tangledNodesOnly) {
						List<HiNode> children = node.getChildNodes();
						for (HiNode hiViewNode : children) {
							// In tangle mode only direct children whose tag is Boolean true are
							// collected, not the node itself. A child with no tag counts as not
							// tangled.
							Object tangleTag = hiViewNode.getProperty((Object) "i-am-in-a-tangle");
							if (tangleTag != null && (((Boolean) tangleTag).booleanValue())) {
								getCells().add(hiViewNode);
							}
						}
					} else if (newDependencyNodesOnly) {

						// collect both ends of the new dependencies
						// the graph node's edges on both sides (0 outgoing, 1 incoming)
						for (int side = 0; side < 2; side++) {
						EdgeCursor edges = ((ModelNode) node).getGraphNode().iterateEdges(side);
						while (edges.hasNext()) {
							Edge e = edges.next();
							// Only edges with merger status 1 (new) count. Both endpoints are added once
							// each, so a node shared by several such edges is not duplicated.
							if (EdgeFlags.classifyLower(e) == 1) {
								HiNode from = context.getView().getNodeFor(e.from);
								if (!getCells().contains(from))
									getCells().add(from);
								HiNode to = context.getView().getNodeFor(e.to);
								if (!getCells().contains(to))
									getCells().add(to);
							}
						} // while (edges.hasNext())
						}

					} // if ( tangledNodesOnly )
					else {
						getCells().add(node);
					} // if ( tangledNodesOnly ) else
				}
			}
		}

		// When nothing was collected, the action is cancelled and a message is returned instead of
		// null.
		if (getCells().size() > 0) {
			new NodeCollectionOperation(context, codeMap, getCells()).getLabel();
			codeMap.setDirty(false);
			applyIsolation();
		} else {
			cancelled = true;
			return "No nodes to isolate";
		}

		return null;
	}

	// retrieve parents of selected nodes and isolate them
	protected void applyIsolation() {

		ArrayList<HiNode> isolatedNodes = new ArrayList<HiNode>();
		for (int i = 0; i < getCells().size(); i++) {

			HiNode node = getCells().get(i);
			// In the filtered modes the collected nodes are children or edge endpoints, so their
			// parents are isolated instead. A node without a parent is skipped.
			if (tangledNodesOnly || newDependencyNodesOnly) {
				node = node.getParent2();
			}

			if (node != null) {
				// Several collected nodes can share a parent, and this list makes sure each node
				// is shown only once.
				if (!isolatedNodes.contains(node)) {
					new ShowNodeAction(node, codeMap.getGrid(), expandClients, expandSuppliers, codeMap.layering)
							.getLabel();
					isolatedNodes.add(node);
				}
			}
		}
	}
}
