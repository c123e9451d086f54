package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;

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
	private static final com.miretra.foundation.graph.cycles.CycleDetector detector=new com.miretra.foundation.graph.cycles.CycleDetector();	

	@Override
	protected void buildColumns(com.miretra.seaview.browser.common.table.NotablesTableModel model) {
		model.addColumn(new com.miretra.seaview.browser.common.table.LabelColumn());
		model.sortBy(true,1);
	}

	@Override
	public List<HiViewNode> findNotables(ViewTree scope) {
		ArrayList<HiViewNode> out=new ArrayList<>();
		collectTangles(scope.getTopNode(), out);
		return out;
	}
	
	private void collectTangles(HiViewNode p, List<HiViewNode> output) {
		
		if (hasCandidateDescendant(p)) {
			
			Graph graph=p.getChildGraph(false);
			// The detector runs on each visited child graph before the candidate scan; its result
			// is not used here.
			detector.detect(graph);
			com.miretra.foundation.graph.NodeIterator itr=graph.nodeIterator();

			while(itr.hasNext()) {
				if (isCandidate((HiViewNode)itr.next().item)) {
					// Break keeps each parent listed at most once, whatever number of candidate
					// children it has.
					output.add(p);
					break;
				}
			}
			com.miretra.foundation.hiView.NodeIterator i=p.childIterator();
			while (i.hasNext()) collectTangles(i.next(), output);
		}
	}

}
