package com.miretra.foundation.graph;

import com.miretra.common.io.ReadException;
import com.miretra.common.io.Settings;
import com.miretra.common.model.ModelElement;
import com.miretra.util.xml.XmlWriter;

import java.io.IOException;

/**
 * The union of two input graphs. Every node of either input becomes a union
 * node holding that node and its counterpart in the other input, as found by
 * <code>Graph.findCounterpart</code>, if any. The outgoing edges of the input
 * nodes are merged onto the edges between the corresponding union nodes.
 * <p>
 * The membership of a union node or edge is one of <i><b>both</b></i>,
 * <i><b>left-only</b></i> or <i><b>right-only</b></i>.
 * <p>
 * A union graph can be written, but not read.
 */
public class UnionGraph extends Graph implements GraphOperand {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private final Graph[] inputs;

	/** @return 1 - index */
	public static int otherIndex(int index) {
		// Any value other than LEFT maps to LEFT.
		return index == LEFT ? RIGHT : LEFT;
	}

	/**
	 * Creates a new graph from two input graphs.
	 * 
	 * @param left one of the input graphs
	 * @param right the other input graph
	 */
	public UnionGraph(Graph left, Graph right) {

		inputs = new Graph[2];
		inputs[LEFT] = left;
		inputs[RIGHT] = right;

		/* make union nodes for both graphs */
		for (int i = 0; i < inputs.length; i++) {
			int opp = otherIndex(i);

			for (NodeIterator nodes = inputs[i].nodeIterator(); nodes.hasNext();) {
				Node node = nodes.next();
				Node[] nds = new Node[2];
				nds[i] = node;

				// null when the other input has no counterpart, giving a one-sided member.
				nds[opp] = inputs[opp].findCounterpart(node);

				UnionNode unode = new UnionNode(this, nds);

				/* right nodes with a left counterpart were already added from the left graph */
				if (i == LEFT || unode.input(LEFT) == null) {
					insertNode(unode);
				}

			}
		}

		/* make union edges for both graphs */
		for (NodeIterator nodes = nodeIterator(); nodes.hasNext();) {
			UnionNode un = (UnionNode) nodes.next();

			for (int i = 0; i < 2; i++) {
				Node input = un.input(i);
				if (input != null) {
					for (EdgeIterator edges = input.edgeIterator(Edge.START); edges.hasNext();) {
						Edge link = edges.next();

						// Looks up the union node for the input endpoint; true allows it to be
						// created if absent.
						Node endpoint = getOrAddNode(link.to, true);
						UnionEdge ul = (UnionEdge) un.edgeTo(endpoint);

						// Records the input edge for side i, so an edge present in both inputs
						// ends up with two members on one union edge.
						ul.addMember(link, i);

					}
				}
			}
		}

	}

	/**
	 * Creates a new UnionEdge.
	 */
	@Override
	protected Edge createEdge(Node from, Node to) {
		return new UnionEdge(from, to);
	}

	public Graph getInput(int side) {
		return inputs[side];
	}

	/** @return one of "both", "left-only", "right-only" or "neither" */
	static String describeMembership(UnionMember member) {
		if (member.inputAt(LEFT) != null) {
			return member.inputAt(RIGHT) != null ? "both" : "left-only";
		}
		return member.inputAt(RIGHT) != null ? "right-only" : "neither";

	}

	public void writeStyle(XmlWriter writer, Graph graph) throws IOException {
		if (graph instanceof UnionGraph) {
			writer.writeAttribute("style", "union");
		}
	}

	public void writeNodeInfo(XmlWriter writer, Node node) throws IOException {
		if (node instanceof UnionNode) {
			writeMembership(writer, (UnionMember) ((UnionNode) node));
		}
	}

	public void writeEdgeInfo(XmlWriter writer, Edge edge) throws IOException {
		if (edge instanceof UnionEdge) {
			UnionEdge ue = (UnionEdge) edge;
			writeMembership(writer, (UnionMember) ue);
			// Compares references, so this holds only when describe returns the same String object
			// as the "both" literal.
			if (ue.describe() == "both") {
				writer.writeAttribute("~weight", ue.getMemberWeight());
				writer.writeAttribute("~flags", ue.getMemberFlags());
			}
		}
	}

	private void writeMembership(XmlWriter writer, UnionMember member) {
		writer.writeAttribute("member-of", member.describe());
	}

	/**
	 * Always throws; union graphs are write-only.
	 */
	public ModelElement read(int serverId, String accessCode, Settings settings) throws ReadException {
		throw new UnsupportedOperationException("UnionGraph can write but not read!");
	}

}
