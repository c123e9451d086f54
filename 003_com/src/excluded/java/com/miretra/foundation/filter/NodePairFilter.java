package com.miretra.foundation.filter;

/**
 * Collects the links between two hierarchy nodes. A null destination endpoint
 * matches any node.
 * 
 */
public class NodePairFilter extends Relationship {

	/** The actual endpoints */
	private final HierarchyNode[] nodes;

	public NodePairFilter(HierarchyNode src, HierarchyNode dst, boolean stdDir,
			byte dir, boolean internal) {

		super(stdDir);

		this.nodes = new HierarchyNode[] { src, dst };

		//do relationship processing
		if (!isDegenerate()) {
			// The source is passed twice: as the subtree root whose internal links are skipped,
			// and as the start of the recursion.
			linkNodes(nodes[0], nodes[0], dir, nodes[1], internal);
		}

		freeze();
	}

	private void linkNodes(HierarchyNode src, HierarchyNode node, byte dir,
			HierarchyNode ftla, boolean internal) {

		//process endpoint direct links

		if (node instanceof GraphBackedNode) {

			for (com.miretra.foundation.graph.EdgeIterator ei = ((GraphBackedNode) node)
					.getGraphNode().getEdges(dir); ei.hasNext();) {

				com.miretra.foundation.graph.Edge link = ei.next();

				// skip edges already known to the tree unless internal ones are wanted
				if (src.getTree().lookupEdge(link) != null && !internal) {
					continue;
				}

				com.miretra.foundation.graph.Node dstGraphNode = link.otherEndpoint(dir);

				// map to its hierarchy node

				HierarchyNode dstNode = node.getTree().findNode(dstGraphNode);

				if (dstNode != null
						&& !dstNode.isSelfOrDescendantOf(src) && (ftla == null || dstNode
								.isSelfOrDescendantOf(ftla))) {

					super.addEdge(link, node, dstNode, dir);

				}

			}

		}

		// process links of all children

		NodeIterator ni = node.childIterator();

		while (ni.hasNext()) {

			linkNodes(src, ni.next(), dir, ftla, internal);

		}

	}

	public final HierarchyNode getNodeAt(byte index) {

		return nodes[index];

	}

	@Override
	public final HierarchyNode[] getNodes(byte index) {

		// A null side becomes an empty array, not a null entry.
		return nodes[index] == null ? new HierarchyNode[] {} : new HierarchyNode[] { nodes[index] };

	}

	@Override
	public String describeSide(byte index) {

		return getNodeAt(index) == null ? "<any>" : getNodeAt(index)
				.getPathString(false);

	}

	public final boolean isDegenerate() {

		// A pair of identical nodes, or one with the top of the view at either end, collects no
		// links but is still frozen.
		return nodes[0] == nodes[1] || (nodes[0] != null && nodes[0].isTopOfView())
				|| (nodes[1] != null && nodes[1].isTopOfView());

	}

}
