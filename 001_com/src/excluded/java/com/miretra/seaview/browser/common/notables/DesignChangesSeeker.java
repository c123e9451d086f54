/*
 * Walks the view tree from its top node and lists nodes that pass hasCandidateDescendant and
 * either have a child whose change state (asked with 3) is not 2, or have a child-graph edge
 * accepted by EdgeMerger with an endpoint that passes hasCandidateDescendant.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.hiView.EdgeMerger;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;

import java.util.ArrayList;
import java.util.List;

/**
 * Find what nodes have design changes associated to them, either on a
 * child or on an edge between children.
 * Populates the model with HiViewNode objects.
 */
public class DesignChangesSeeker extends NotablesBase {
		
	@Override
	protected void buildColumns(com.miretra.seaview.browser.common.table.NodeTableModel model) {
		model.addColumn(new com.miretra.seaview.browser.common.table.LabelColumn());
		model.sortBy(true,1);
	}

	@Override
	protected List fetchNotables(ViewTree scope) {
		ArrayList out=new ArrayList();
		collectChanges(scope.getTopNode(), out);
		return out;
	}
	
	private void collectChanges(HiViewNode p, List<HiViewNode> output) {
		if (hasCandidateDescendant(p)) {
			// flag stops both scans at the first hit, so p is added at most once; the edge scan
			// runs only if no child matched.
			boolean flag=false;
			com.miretra.foundation.hiView.NodeIterator i=p.childIterator();
			while(!flag && i.hasNext()) {
				if(i.next().getChangeState(3)!=2) {
					flag=true; output.add(p);
				}
			}
			if(!flag) {
				EdgeCursor edges=p.getChildGraph(false).edgeIterator();
				Edge e;
				while (!flag && edges.hasNext()) {
					e=edges.next();
					if (EdgeMerger.accepts(e) && (hasCandidateDescendant((HiViewNode) e.from.item) || hasCandidateDescendant((HiViewNode) e.to.item))) {
						flag=true; output.add(p);
					}
				}
				
			}
			// Every child is recursed into whether or not p was added; subtrees under a node
			// failing hasCandidateDescendant are never visited.
			i=p.childIterator();
			while (i.hasNext()) collectChanges(i.next(),output);
		}
	}

}
