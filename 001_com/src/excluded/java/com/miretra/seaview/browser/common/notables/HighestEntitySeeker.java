/*
 * Measures, for each non-fixed node in the view, how far its dependency edges reach, and lists as
 * NodeCluster rows the nodes that reach more than two other nodes or a chain deeper than two.
 * collectHighest walks the tree and, for each node, resets the shared maxDepth field before
 * collectDepth follows dependency edges depth-first. The result is read from that field
 * afterwards, so two seeks on one instance must not overlap.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.hiView.HiNodeBase;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.seaview.browser.BrowserController;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Follows dependencies from each non-fixed node (at most 50 steps deep) and
 * reports the nodes that reach more than two others or go deeper than two.
 * Populates the model with NodeCluster objects.
 */
public class HighestEntitySeeker extends AbstractSeeker {

	@Override
	public void load(Element root,BrowserController controller) {
		super.load(root,controller);
	}


	@Override
	protected void buildColumns(com.miretra.seaview.browser.common.table.NodeTableModel model) {
		model.removeColumn(model.getColumn(0));
		model.addColumn(new HighestEntityDepthColumn(this));
		model.addColumn(new HighestEntityChildColumn(this));
		model.addColumn(new HighestEntityNameColumn(this));
		model.sortBy(true,0);
	}

	/**
	 * Deepest level reached by the current collectDepth run, counting the start node as level 1;
	 * meaningful only right after that run.
	 */
	private int maxDepth = 0;
	
	@Override
	protected List<com.miretra.foundation.hiView.results.NodeCluster> findNotables(ViewTree scope) {
		ArrayList<com.miretra.foundation.hiView.results.NodeCluster> nodes=new ArrayList<>();
		collectHighest(scope.getTopNode(),nodes);
		return nodes;
	}

	protected void collectHighest(HiViewNode p, List<com.miretra.foundation.hiView.results.NodeCluster> output) {
		if (!p.isFixed()) {
			maxDepth=0;
			List<HiViewNode> reached = new ArrayList<>();
			// p sits in the visited list during the walk so edges leading back to it are not
			// followed, and it is removed afterwards so the count covers only other nodes. For p
			// -> a -> b, reached is {a, b} (size 2) and maxDepth is 3, so p is reported.
			reached.add(p);
			collectDepth(p, false, 50, reached, 1);
			reached.remove(p);
			if (reached.size() > 2 || maxDepth > 2) {
				output.add(new com.miretra.foundation.hiView.results.NodeCluster(p, maxDepth, reached.size()));
			}
		}
		// Children are visited below fixed and non-fixed nodes alike.
		if (p.hasChildren()) {
			com.miretra.foundation.hiView.NodeIterator children=p.childIterator();
			while (children.hasNext()) {
				collectHighest(children.next(),output);
			}
		}
		
	}
	
	private void collectDepth(HiViewNode p, boolean out, int limit, List<HiViewNode> traveled, int c) {
		if (c > maxDepth) maxDepth = c;
		// Depth is recorded before the limit check, so a node reached at limit 0 still counts but
		// is not expanded; starting from 50, chains are capped at 51 levels.
		if (p.isHiNode() && limit>0) {
			EdgeCursor edges=((HiNodeBase)p).getGraphNode().getEdges(out?0:1);
			Edge e;
			while(edges.hasNext()) {
				e=edges.next();
				if (isDependencyEdge(e)) {
					HiViewNode np=p.getTree().nodeFor(e.getEndItem(out?(byte)1:(byte)0));
					// The visited list is shared by all branches, so each node is entered once; a
					// node first reached by a short path is not revisited through a longer one,
					// which can leave maxDepth below the longest chain.
					if (np!=null && !traveled.contains(np)) {
						traveled.add(np);
						collectDepth(np,out,limit-1, traveled, c+1);
					}
				}
			}
		}
	}
	
	/**
	 * Counts an edge as a dependency when the first taxonomy's edge classifier places it in type 1
	 * or type 2.
	 */
	protected boolean isDependencyEdge(Edge e) {
		return (controller.getSession().getLanguagePack().getTaxonomies()[0].getEdgeClassifier().isOfType(e, 1) || controller.getSession().getLanguagePack().getTaxonomies()[0].getEdgeClassifier().isOfType(e,2));
	}
	

}
