/*
 * Lists hierarchy nodes whose child graph splits into more than one connected component, each as a
 * NodeCluster carrying the component count. findNotables starts collectSplits at the view's top
 * node, and the three split columns set up by buildColumns display those clusters. itemsIcon holds
 * an icon name that load can override.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.seaview.browser.BrowserController;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Seeks nodes whose child graph falls apart into more than one connected
 * piece.
 * Populates the model with NodeCluster objects.
 */
public class EntitySplitSeeker extends AbstractSeeker {
	
	String itemsIcon = "orphan.gif";
	
	@Override
	public void load(Element root,BrowserController controller) {
		super.load(root,controller);
		if(root.getAttributeValue("items-icon")!=null)itemsIcon=root.getAttributeValue("items-icon");
	}


	@Override
	protected void buildColumns(com.miretra.seaview.browser.common.table.NodeTableModel model) {
		// Removes the base class's leading node column so the count column sits at index 0 and
		// drives the sort.
		model.removeColumn(model.getColumn(0));
		model.addColumn(new EntitySplitCountColumn(this));
		model.addColumn(new EntitySplitDescColumn(this));
		model.addColumn(new EntitySplitNameColumn(this));
		model.sortBy(true,0);
	}
	
	@Override
	protected List<com.miretra.foundation.hiView.results.NodeCluster> findNotables(ViewTree scope) {
		
		ArrayList<com.miretra.foundation.hiView.results.NodeCluster> nodes=new ArrayList<>();
		collectSplits(scope.getTopNode(),nodes);
		return nodes;
	}
	
	protected void collectSplits(HiViewNode p, List<com.miretra.foundation.hiView.results.NodeCluster> output) {
		// Only hierarchy nodes with children are measured; three components give NodeCluster(p,
		// 3), while a single component adds nothing.
		if (p.isHiNode() && p.hasChildren()) {
			Graph graph=p.getChildGraph(false);
			com.miretra.foundation.connectivity.Connectivity correlation=new com.miretra.foundation.connectivity.Connectivity(graph,p,false,true,true);
			if (correlation.connectedComponents.size()>1) 
				output.add(new com.miretra.foundation.hiView.results.NodeCluster(p, correlation.connectedComponents.size()));
		}
		// Descent continues only through fixed nodes, so the children of a non-fixed node are
		// never examined, even if they would split.
		if (p.isFixed()) {
			com.miretra.foundation.hiView.NodeIterator children=p.childIterator();
			while (children.hasNext()) {
				collectSplits(children.next(),output);
			}
		}
		
	}
	
	
	
	


}
