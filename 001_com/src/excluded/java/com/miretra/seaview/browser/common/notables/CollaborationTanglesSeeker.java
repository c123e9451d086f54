/*
 * Finds groups of mutually reachable nodes in a view's dependency graph and lists each one as a
 * Tangle row. findNotables takes the edge source from the session's language pack and passes it to
 * findTangles. findTangles fetches the scope's graph, splits it into strong components and, for
 * each component, works out a scope node, the member items and their distinct containers. The four
 * tangle columns read the title, tip and icon fields that load may override, so load has to run
 * before the model is first built.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hiView.EdgeSource;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.seaview.browser.BrowserController;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Seeks collaboration tangles: groups of mutually dependent nodes. Each tangle
 * is reported with the smallest item that contains it, its items and the
 * containers of those items.
 * Populates the model with Tangle objects.
 */
public class CollaborationTanglesSeeker extends AbstractSeeker {
	
	/**
	 * Default header texts, tooltips and icon names for the item-count and container-count
	 * columns; each is replaced only when load finds the matching attribute.
	 */
	String containersTitle = "#F";
	String itemsTitle = "#I";
	
	String containersTip = "Number of folders";
	String itemsTip = "Number of items";
	
	String itemsIcon = "";
	String containersIcon = "";
	
	@Override
	public void load(Element root, BrowserController controller) {
		super.load(root, controller);
		if(root.getAttributeValue("containers-title")!=null)containersTitle=root.getAttributeValue("containers-title");
		if(root.getAttributeValue("containers-tip")!=null)containersTip=root.getAttributeValue("containers-tip");
		if(root.getAttributeValue("containers-icon")!=null)containersIcon=root.getAttributeValue("containers-icon");
		if(root.getAttributeValue("items-title")!=null)itemsTitle=root.getAttributeValue("items-title");
		if(root.getAttributeValue("items-tip")!=null)itemsTip=root.getAttributeValue("items-tip");
		if(root.getAttributeValue("items-icon")!=null)itemsIcon=root.getAttributeValue("items-icon");
	}

	@Override
	protected void buildColumns(com.miretra.seaview.browser.common.table.NodeTableModel model) {
		// Drops the node column that the base model setup adds first, so column 0 becomes the
		// items count, which sortBy then sorts on.
		model.removeColumn(model.getColumn(0));
		model.addColumn(new TangleItemsColumn(this));
		model.addColumn(new TangleContainersColumn(this));
		model.addColumn(new TangleNameColumn(this));
		model.addColumn(new TangleScopeColumn(this));
		model.sortBy(true,0);
	}

	@Override
	protected List<com.miretra.foundation.hiView.results.Tangle> findNotables(ViewTree scope) {
		return findTangles(scope, controller.getSession().getLanguagePack().getEdgeSource());
		
	}
	
	public List<com.miretra.foundation.hiView.results.Tangle> findTangles(ViewTree scope, EdgeSource edgeSource) {
		List<com.miretra.foundation.hiView.results.Tangle> tangles = new ArrayList<>();
		// The scope's graph for this edge source is cleared before graphFor is called, so the
		// components are computed from a graph fetched after the clear.
		scope.clearGraph(edgeSource);
		Graph scopeGraph=scope.graphFor(edgeSource,false);
		
		com.miretra.foundation.connectivity.Connectivity groups=new com.miretra.foundation.connectivity.Connectivity(scopeGraph,null,true,false,true);
		
		if (groups.strongComponents.size()>0) {
			com.miretra.foundation.connectivity.Component top;
			HiViewNode scopeNode;
			List<HiViewNode> contained;
			List containing;
			HiViewNode groupChild;
			for (int i=0; i<groups.strongComponents.size(); i++) {
				top=(com.miretra.foundation.connectivity.Component)groups.strongComponents.get(i);
				scopeNode=null;
				containing=new ArrayList<>();
				contained=new ArrayList<>();
				for (int g=0; g<top.getSubgraph().getNodes().size(); g++) {
					groupChild=(HiViewNode)((Node)top.getSubgraph().getNodes().get(g)).item;
					// the scope is the smallest node that contains every member
					if (scopeNode==null) scopeNode=groupChild;
					else scopeNode = scopeNode.commonAncestor(groupChild);
					contained.add(groupChild);
					// Containers are gathered without duplicates by a linear contains check, so
					// three members in two folders give two containers; a member with no container
					// adds none.
					if (groupChild.getContainer()!=null && !containing.contains(groupChild.getContainer())) containing.add(groupChild.getContainer());
				}
				// Components whose shared ancestor is the tree root are dropped, as are empty ones
				// (scopeNode stays null), so a tangle spanning top-level branches is never
				// reported.
				if (scopeNode!=null && !scopeNode.isRoot()) { 
					tangles.add(new com.miretra.foundation.hiView.results.Tangle(scopeNode,contained, containing));
				}
			}
		}
		
		return tangles;
		
	}

}
