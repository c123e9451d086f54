package com.miretra.foundation.hiView.relationship;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hiView.HiNodeBase;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeIterator;
import com.miretra.foundation.hiView.Relationship;

/**
 * A relationship that attempts to capture or encompass all direct edges from one
 * entity to another.
 */
public class DirectRelationship extends Relationship {

	/** The nodes in this relationship, where null indicates <any> */
	private final HiViewNode[] ends;

	/**
	 * Constructor which takes the nodes at each end, and walks the nodes under each end
	 * to capture ALL the direct relationships. For performance in such broad relationships, there
	 * is an option to exclude nodes that are already related explicitly in the view.
	 * 
	 * @param end0 the first node
	 * @param end1 the second node, where null indicates <any>
	 * @param directed whether or not the relationship is directed, in the sense that
	 * it is inappropriate to double-up and include both directions.
	 * @param side for directed relationships, this is the preferred direction
	 * @param repeat if true, will always capture edges already present, otherwise not
	 */
	public DirectRelationship(HiViewNode end0, HiViewNode end1, boolean directed, byte side, boolean repeat) {

		super(directed);

		// A null end stands for any node on that side.
		ends = new HiViewNode[] { end0, end1 };

		// check if it's worth continuing
		if (!isDegenerate())
			collectEdges(ends[0], ends[0], side, ends[1], repeat);

		// Frozen even when degenerate, leaving a relationship with no edges.
		this.freeze();

	}

	/**
	 * Walks sourceKid and all its descendants, collecting edges on the given side from
	 * graph-backed nodes, keeping source fixed as the top end.
	 */
	private void collectEdges(HiViewNode source, HiViewNode sourceKid, byte side, HiViewNode target, boolean repeat) {

		// first, get any edges from this
		if (sourceKid.isHiNode()) {

			EdgeCursor c = ((HiNodeBase) sourceKid).getGraphNode().iterateEdges(side);
			while (c.hasNext()) {

				Edge e = c.next();

				// either the edge is completely new, or we don't care
				if (source.getView().getExtra(e) != null && !repeat)
					continue;

				// okay, the other node might be part of the relationship, and if so
				// we add the edge
				Node otherEnd = e.getOtherNode(side);
				// Edges whose other end has no node in the view are dropped.
				HiViewNode otherNode = sourceKid.getView().findByGraphNode(otherEnd, false);

				// Edges inside source are skipped, and with a target only edges landing under it
				// are kept.
				if (otherNode != null && !otherNode.hasAncestor(source) && (target == null || otherNode.hasAncestor(target)))
					super.addEdge(e, sourceKid, otherNode, side);

			}

		}

		// now collect the kids
		NodeIterator i = sourceKid.iterateChildren();
		while (i.hasNext())
			collectEdges(source, i.next(), side, target, repeat);

	}

	public final HiViewNode getSingleEnd(byte i) {
		return ends[i];
	}

	/**
	 * Returns the single end on the given side, or an empty array where that
	 * end is <any>.
	 */
	@Override
	public final HiViewNode[] getEnds(byte i) {
		return ends[i] == null ? new HiViewNode[0] : new HiViewNode[] { ends[i] };
	}

	@Override
	public String getEndLabel(byte i) {
		return getSingleEnd(i) == null ? "<any>" : getSingleEnd(i).getDisplayName(false);
	}

	public final boolean isDegenerate() {
		// Same ends, including both null, or an unresolved end, means no edges are collected.
		return ends[0] == ends[1] || ends[0] != null && ends[0].isPlaceholder() || ends[1] != null && ends[1].isPlaceholder();
	}

}
