package com.miretra.foundation.graph.d;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.a.Cycle;
import com.miretra.foundation.graph.a.CycleSearch;
import com.miretra.foundation.graph.b.DelegateEdge;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *  An edge provider that breaks cycles by repeatedly weighing the edges
 *  of all cycles found and disconnecting, from each cycle, the edge with
 *  the highest priority (unless one of its edges was already removed),
 *  until no cycles are left.
 *
 */
public class FeedbackEdgeFinder extends CycleFinderBase {

	public FeedbackEdgeFinder(CycleSearch finder) {
		super(finder);
	}

	/**
	 *  Returns the original edges of those which were disconnected
	 *  during the acyclic process.
	 */
	@Override
	public Edge[] toEdgeArray(Graph graph) {

		// Holds the removed copy edges; toEdgeArray maps them back to the original edges.
		Set toRemove = new HashSet();

		FeedbackGraph fg = new FeedbackGraph(this, graph);

		// remove edges until no cycles are left in the graph
		while (true) {

			// Removed edges are disconnected from fg, so each pass searches what is left; the loop
			// ends only when no cycle remains.
			List cycles = finder.find(fg);

			if (cycles.size() == 0) {
				Edge[] e = new Edge[toRemove.size()];
				int i = 0;
				for (Iterator ei = toRemove.iterator(); ei.hasNext();) {
					DelegateEdge de = (DelegateEdge) ei.next();
					e[i++] = de.getOriginal();
				}
				return e;
			}

			// weigh the paths
			for (EdgeCursor ei = fg.edgeIterator(); ei.hasNext();)
				((WeightedEdge) ei.next()).priority = 0;

			for (Iterator ci = cycles.iterator(); ci.hasNext();) {
				Cycle c = (Cycle) ci.next();
				int tweight = c.totalWeight();
				for (int i = 0; i < c.size(); i++) {
					WeightedEdge we = (WeightedEdge) c.getEdge(i);
					// An edge gains the weight of the rest of each cycle it lies on. Example: in a
					// cycle of weights 2, 3 and 5, the weight-2 edge gains 8 and the weight-5 edge
					// gains 5.
					we.priority += (tweight - we.getWeight());
				}
			}

			// pick the most heavily weighted edge for this cycle and use it for removal
			// (unless it was already added to the disconnected list)
			for (Iterator ci = cycles.iterator(); ci.hasNext();) {
				Edge e = pickEdge((Cycle) ci.next(), toRemove);
				if (e != null) {
					e.disconnect();
					toRemove.add(e);
				}
			}

		}

	}

	/**
	 * Returns null when the cycle already lost an edge this pass, so each cycle costs at most one
	 * removal; ties keep the earliest edge.
	 */
	private Edge pickEdge(Cycle c, Set toRemove) {
		WeightedEdge max = null;
		for (int i = 0; i < c.size(); i++) {
			WeightedEdge we = (WeightedEdge) c.getEdge(i);
			if (toRemove.contains(we))
				// already removed so return
				return null;
			else if (max == null || we.priority > max.priority)
				max = we;
		}

		return max;
	}

}
