/*
 * Recurses from the view's top node and lists candidate nodes whose child graph holds both
 * candidate and non-candidate nodes, using the isCandidate and hasCandidateDescendant helpers from
 * AbstractSeeker.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;

import java.util.ArrayList;
import java.util.List;

/**
 * Find candidate nodes whose child graph mixes candidate and
 * non-candidate nodes.
 * Populates the model with HiViewNode objects.
 */
public class DesignMixedSeeker extends AbstractSeeker {
	

	@Override
	protected void buildColumns(com.miretra.seaview.browser.common.table.NodeTableModel model) {
		model.addColumn(new com.miretra.seaview.browser.common.table.LabelColumn());
		model.sortBy(true,1);
	}

	@Override
	protected List findNotables(ViewTree scope) {
		ArrayList out=new ArrayList();

		collectMixed(scope.getTopNode(), out);

		return out;
	}

	protected void collectMixed(HiViewNode p, List output) {
		if (hasCandidateDescendant(p)) {
			if (isCandidate(p)) {
				Graph graph=p.getChildGraph(false);
				boolean candidate=false;
				boolean nonCandidate=false;
				HiViewNode child;
				com.miretra.foundation.graph.NodeIterator i=graph.nodeIterator();
				// The scan ends as soon as both kinds are seen: with children candidate,
				// candidate, non-candidate it stops after the third, while a graph of one kind
				// runs to the end and adds nothing.
				while (i.hasNext() && (!candidate || !nonCandidate)) {
					child=(HiViewNode)i.next().item;
					if (!candidate && isCandidate(child)) candidate=true;
					else if (!nonCandidate && !isCandidate(child)) nonCandidate=true;
				}
				if (nonCandidate && candidate) output.add(p);
			}
			// Children are searched even when p is not a candidate itself, so mixed nodes below a
			// non-candidate are still found.
			com.miretra.foundation.hiView.NodeIterator children=p.childIterator();
			while (children.hasNext()) collectMixed(children.next(),output);
		}
	}

}
