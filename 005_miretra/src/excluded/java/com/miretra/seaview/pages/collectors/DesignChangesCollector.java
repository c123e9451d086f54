package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.pages.SeaviewSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Lists each lite-view item whose graph holds a changed node or edge, with its matrix in detailed
 * mode.
 */
public class DesignChangesCollector extends BaseCollector {

	private class DesignChangeEntry {
		final Item design;
		final Graph2 graph;
		
		DesignChangeEntry(Item design, Graph2 graph) {
			this.design = design;
			this.graph = graph;
		}
	}
	
	private final static MatrixCollector MATRIX_COLLECTOR = new MatrixCollector();
	
	@Override
	public void collect(SeaviewSettings settings) throws Exception {
		
		Element parent = addElement(settings.getRootElement(), "design-changes");
		
		// Relies on LiteViewCollector having stored the tree earlier in the run.
		ItemTree vi = 
			(ItemTree)settings.getValue(LiteViewCollector.LITE_VIEW_KEY, true);
		
		List entries = new ArrayList();
		findChanges(vi.root, entries);
		
		Iterator it = entries.iterator();
		while(it.hasNext()) {
			DesignChangeEntry dce = (DesignChangeEntry)it.next();
			Element hinodeE = addElement(parent, "hinode");
			writeHinode(hinodeE, dce.design, false);
			if(isDetailed(false))
				MATRIX_COLLECTOR.writeMatrix(hinodeE, dce.graph);
		}
	}


	/**
	 * Walks the tree depth-first in pre-order, so a parent's entry precedes those of its
	 * descendants.
	 */
	private void findChanges(Item node, List entries) {
		
		Graph2 g = node.getGraph();
		DesignChangeEntry dce = null;
		
		//see if node has changes
		NodeCursor nc = g.nodeIterator();
		// Stops at the first node or edge with a non-null status, so an item is added once however
		// many changes it holds.
		while(nc.hasNext() && dce==null) {
			Node n = nc.next();
			String status = hinodeStatus((Item)n.content);
			if(status!=null) {
				dce = new DesignChangeEntry(node, g);	
			}
			//iterate over the node's edges
			EdgeIterator ei = n.edgeIterator(0);
			while(ei.hasNext() && dce==null) {
				String status2 = edgeStatus(ei.next());
				if(status2!=null)
					dce = new DesignChangeEntry(node, g);
			}
		}
		
		if(dce!=null)
			entries.add(dce);
		
		//visit children
		ItemIterator descendants = node.getChildIterator();
		while(descendants.hasNext())
			findChanges(descendants.next(), entries);
	}

	/**
	 * Appends one flat hinode element per changed item in pre-order. An unchanged item writes
	 * nothing, but its descendants are still visited.
	 */
	private void writeHinodeTree(Element parent, Item design) {
		
		// Kept detached until it proves non-empty, so unchanged items leave no element behind.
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
	
	/**
	 * The short form writes the item's name, the long form its full path.
	 */
	private void writeHinode(Element hinodeE, Item hinode, boolean short_) {
		setAttribute(hinodeE, "name", short_ ? hinode.getName(false) : hinode.getPath(false));
		setAttribute(hinodeE, "type", hinode.getType());
		setAttribute(hinodeE, "status", hinodeStatus(hinode));
		setAttribute(hinodeE, "level", hinode.getDepth());
	}

}
