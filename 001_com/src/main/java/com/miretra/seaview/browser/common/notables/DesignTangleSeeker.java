package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Seeks nodes whose child graph contains a candidate node, running the
 * cycle detector over each child graph on the way.
 */
public class DesignTangleSeeker extends AbstractSeeker {
	
	/**
	 * One detector shared by every instance through a static field, so concurrent seeks would
	 * share its state.
	 */
	private static final com.miretra.foundation.graph.cycle.CycleDetector detector=new com.miretra.foundation.graph.layering.CycleFinder();	

	@Override
	protected void buildColumns(com.miretra.seaview.browser.common.table.NodeTableModel model) {
		model.addColumn(new com.miretra.seaview.browser.common.table.DetailColumn());
		model.sortBy(true,1);
	}

	@Override
	public List<HiNode> findNotables(HierarchyModel scope) {
		ArrayList<HiNode> out=new ArrayList<>();
		collectTangles(scope.getCollapsedRoot(), out);
		return out;
	}
	
	private void collectTangles(HiNode p, List<HiNode> output) {
		
		if (hasCandidateDescendant(p)) {
			
			Graph graph=p.getGraphFor(false);
			// Only a child graph with a cycle (a tangle) is scanned for candidates.
			boolean tangled=!detector.findCycles(graph).isEmpty();
			com.miretra.foundation.graph.NodeIterator itr=graph.nodeIterator();

			while(tangled && itr.hasNext()) {
				if (isCandidate((HiNode)itr.next().item)) {
					// Break keeps each parent listed at most once, whatever number of candidate
					// children it has.
					output.add(p);
					break;
				}
			}
			com.miretra.foundation.hinode.NodeIterator i=p.iterateChildren();
			while (i.hasNext()) collectTangles(i.next(), output);
		}
	}

}
