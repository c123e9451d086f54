/*
 * Finds each item in the lite-view item tree whose own graph has a node or an edge with a status,
 * and writes one "hinode" element for each under a new "design-changes" element. The tree must
 * already be stored under LITE_VIEW_KEY. findChanges walks the tree depth-first, and each match is
 * then written with its path, type, status and depth. When isDetailed(false) is true, the graph
 * that showed the change is also written inside that element as a directional matrix by one shared
 * DirectionalMatrixCollector.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.pages.SeaviewSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class DesignChangesTreeCollector extends BaseCollector {

	/**
	 * Keeps the item together with the graph that was scanned for it, so the detail matrix is
	 * written from the same graph that produced the match.
	 */
	private class TreeChangeEntry {
		final Item design;
		final Graph2 graph;
		
		TreeChangeEntry(Item design, Graph2 graph) {
			this.design = design;
			this.graph = graph;
		}
	}
	
	private final static DirectionalMatrixCollector MATRIX_DETAIL_COLLECTOR = new DirectionalMatrixCollector();
	
	@Override
	public void collect(SeaviewSettings settings) throws Exception {
		
		Element parent = addElement(settings.getRootElement(), "design-changes");
		
		ItemTree vi = 
			(ItemTree)settings.getValue(LiteViewCollector.LITE_VIEW_KEY, true);
		
		List entries = new ArrayList();
		findChanges(vi.root, entries);
		
		Iterator it = entries.iterator();
		while(it.hasNext()) {
			TreeChangeEntry tce = (TreeChangeEntry)it.next();
			Element hinodeE = addElement(parent, "hinode");
			writeHinode(hinodeE, tce.design, false);
			if(isDetailed(false))
				MATRIX_DETAIL_COLLECTOR.writeDirectionalMatrix(hinodeE, tce.graph);
		}
	}


	/**
	 * Adds node when its graph has a node with a non-null hinodeStatus or an edge with a non-null
	 * edgeStatus, then recurses into every child, so parents come before their descendants in
	 * entries.
	 */
	private void findChanges(Item node, List entries) {
		
		Graph2 g = node.getGraph();
		TreeChangeEntry tce = null;
		
		//see if node has changes
		NodeCursor nc = g.nodeIterator();
		// Both loops stop as soon as tce is set, so an item is added at most once however many
		// changes its graph holds.
		while(nc.hasNext() && tce==null) {
			Node n = nc.next();
			String status = hinodeStatus((Item)n.content);
			if(status!=null) {
				tce = new TreeChangeEntry(node, g);	
			}
			//iterate over the node's edges
			EdgeIterator ei = n.edgeIterator(0);
			while(ei.hasNext() && tce==null) {
				String status2 = edgeStatus(ei.next());
				if(status2!=null)
					tce = new TreeChangeEntry(node, g);
			}
		}
		
		if(tce!=null)
			entries.add(tce);
		
		//visit children
		ItemIterator descendants = node.getChildIterator();
		while(descendants.hasNext())
			findChanges(descendants.next(), entries);
	}

	/**
	 * Lists changed nodes as "child" and changed edges with short from and to names in a detached
	 * element; descendants are added to the same parent, so the result is flat, not nested.
	 */
	private void writeHinodeTree(Element parent, Item design) {
		
		Element hinodeE = new Element("hinode");
		 
		Graph2 g = design.getGraph();
		NodeCursor nc = g.nodeIterator();
		while(nc.hasNext()) {
			Node n = nc.next();
			String status = hinodeStatus((Item)n.content);
			if(status!=null) {
				writeChild(addElement(hinodeE, "child"), n, true);
			}
		}
		
		EdgeIterator ei = g.edgeIterator();
		while(ei.hasNext()) {
			GraphEdge edge = ei.next();
			String status = edgeStatus(edge);
			if(status!=null) {
				Element edgeE = addElement(hinodeE, "edge");
				setAttribute(edgeE, "status", status);
				writeChild(addElement(edgeE, "from"), edge.from, true);
				writeChild(addElement(edgeE, "to"), edge.to, true);
			}
		}
		
		// An item whose graph has nothing changed leaves no element at all.
		if(hinodeE.getChildren().size()>0) {
			writeHinode(hinodeE, design, false);
			parent.getChildren().add(hinodeE);
		}
	
		//visit children
		ItemIterator descendants = design.getChildIterator();
		while(descendants.hasNext())
			writeHinodeTree(parent, descendants.next());
	}
	
	private void writeChild(Element parent, Node n, boolean short_) {
		writeHinode(parent, (Item)n.content, short_);
	}
	
	private void writeHinode(Element hinodeE, Item hinode, boolean short_) {
		// When short_ is true the short name is written; otherwise the full path is written.
		setAttribute(hinodeE, "name", short_ ? hinode.getName(false) : hinode.getPath(false));
		setAttribute(hinodeE, "type", hinode.getType());
		setAttribute(hinodeE, "status", hinodeStatus(hinode));
		setAttribute(hinodeE, "level", hinode.getDepth());
	}

}
