package com.miretra.foundation.hiView.json;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hiView.ViewFilter;
import com.miretra.logging.HeadwayLogger;

/**
 * A view filter for JSON output, which shows no nodes or edges and labels
 * every typed edge as "uses".
 */
public class JsonEdgePolicy implements ViewFilter {

	/**
	 * The type list is empty, so matchingType always returns 0 and edgeLabel always returns null.
	 */
	private static final int[] NO_TYPES = {};

	public JsonEdgePolicy() {
	}

	@Override
	public boolean isVisibleEdge(Edge edge, int role) {
		return false;
	}

	public int[] edgeTypes() {
		return NO_TYPES;
	}

	@Override
	public String labelFor(int edgeType) {
		// Only positive edge types get a label; zero, meaning no match, gives null.
		return edgeType > 0 ? "uses" : null;
	}

	@Override
	public int edgeWeight(Edge edge) {
		return matchingType(edge.getFlags());
	}

	@Override
	public String edgeLabel(Edge edge) {
		return labelFor(matchingType(edge.getFlags()));
	}

	@Override
	public int edgeOrder(Edge edge) {
		return 4;
	}

	/**
	 * Returns the first type of {@link #edgeTypes()} whose bits are all set in the
	 * given flags, or <code>0</code> if none matches or the flags are not positive.
	 */
	public int matchingType(int flags) {

		if (flags > 0) {
			int[] edgeTypes = edgeTypes();
			for (int i = 0; i < edgeTypes.length; i++) {
				// A type matches only when every one of its bits is set in the flags, not just
				// some.
				if ((flags & edgeTypes[i]) == edgeTypes[i])
					return edgeTypes[i];
			}
		}

		return 0;

	}

	@Override
	public boolean isVisibleNode(Node n) {
		return false;
	}

	@Override
	public boolean isHighlighted(Node n) {
		return false;
	}

	@Override
	public boolean isExpandable(Node n) {
		return false;
	}

	/**
	 * Returns the edge limit for the JSON output, where -1 means no limit.
	 */
	@Override
	public int count() {

		// An unset property gives -1, meaning no limit; a value that is not an integer throws
		// NumberFormatException.
		int i = Integer.parseInt(System.getProperty("s101.server.limitEdgesInJson", "-1"));
		if (i > -1)
			HeadwayLogger.warning("NOTE: -Ds101.server.limitEdgesInJson has been set to " + i);
		return i;

	}

	/**
	 * Returns whether edges are included in the JSON output.
	 */
	@Override
	public boolean isDirty() {
		// as a default, ensure that the JSON includes type-dependency edges
		String includeEdges = System.getProperty("s101.server.includeEdgesInJson", "true");
		// The check ignores case, so "TRUE" keeps edges; any other value, including an empty one,
		// turns them off.
		if (!"true".equals(includeEdges.toLowerCase())) {
			HeadwayLogger.warning("NOTE: s101.server.includeEdgesInJson is FALSE");
			return false;
		}

		return true;
	}

}
