/*
 * Finds each node of the lite-view hierarchy whose own graph has a node or an edge with a status,
 * and writes one "hinode" element for each under a "design-changes" element. collect needs the
 * model stored under "lite-view". findChanges walks it depth-first, so parents come before their
 * descendants, and each match is written with its full name, type, status and depth. In verbose
 * mode the match's graph is also written as a matrix by one shared MatrixCollector.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.seaview.pages.ProjectContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

public class DesignChangesCollector extends PageCollectorBase {

	/**
	 * Pairs a hierarchy node with the graph scanned for it, so the matrix shows exactly that
	 * graph.
	 */
	private class DesignChangeEntry {
		final HiNode design;
		final Graph graph;
		
		DesignChangeEntry(HiNode design, Graph graph) {
			this.design = design;
			this.graph = graph;
		}
	}
	
	private final static MatrixCollector MATRIX_COLLECTOR = new MatrixCollector();
	
	@Override
	public void collect(ProjectContext settings) {
		
		Element parent = addElement(settings.getElement(), "design-changes");
		
		HierarchyModel vi = 
			(HierarchyModel)settings.getRequired("lite-view", true);
		
		List entries = new ArrayList();
		findChanges(vi.root, entries);
		
		Iterator it = entries.iterator();
		while(it.hasNext()) {
			DesignChangeEntry dce = (DesignChangeEntry)it.next();
			Element hinodeE = addElement(parent, "hinode");
			writeHinode(hinodeE, dce.design, false);
			if(isVerbose(false))
				MATRIX_COLLECTOR.writeMatrix(hinodeE, dce.graph);
		}
	}


	private void findChanges(HiNode node, List entries) {
		
		Graph g = node.getGraphFor(false);
		DesignChangeEntry dce = null;
		
		//see if node has changes
		NodeIterator nc = g.nodeIterator();
		// Both loops stop once dce is set, so a node is added at most once however many changes
		// its graph holds.
		while(nc.hasNext() && dce==null) {
			Node n = nc.next();
			String status = statusOf((HiNode)n.item);
			if(status!=null) {
				dce = new DesignChangeEntry(node, g);	
			}
			//iterate over the node's edges
			EdgeIterator ei = n.iterateEdges(0);
			while(ei.hasNext() && dce==null) {
				String status2 = statusOfEdge(ei.next());
				if(status2!=null)
					dce = new DesignChangeEntry(node, g);
			}
		}
		
		if(dce!=null)
			entries.add(dce);
		
		//visit children
		for(HiNode child : node.getChildNodes())
			findChanges(child, entries);
	}

	/**
	 * Writes changed nodes as "child" and changed edges with short from and to names into a
	 * detached element, and attaches it only if it got at least one child; descendants go to the
	 * same parent, so the output is flat.
	 */
	private void writeHinodeTree(Element parent, HiNode design) {
		
		Element hinodeE = new Element("hinode");
		 
		Graph g = design.getGraphFor(false);
		NodeIterator nc = g.nodeIterator();
		while(nc.hasNext()) {
			Node n = nc.next();
			String status = statusOf((HiNode)n.item);
			if(status!=null) {
				writeChild(addElement(hinodeE, "child"), n, true);
			}
		}
		
		EdgeIterator ei = g.edgeIterator();
		while(ei.hasNext()) {
			Edge edge = ei.next();
			String status = statusOfEdge(edge);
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
		for(HiNode child : design.getChildNodes())
			writeHinodeTree(parent, child);
	}
	
	private void writeChild(Element parent, Node n, boolean short_) {
		writeHinode(parent, (HiNode)n.item, short_);
	}
	
	private void writeHinode(Element hinodeE, HiNode hinode, boolean short_) {
		// When short_ is true getName(false) is written; otherwise getName(true) is written.
		setAttribute(hinodeE, "name", short_ ? hinode.getName(false) : hinode.getName(true));
		setAttribute(hinodeE, "type", hinode.getTypeName());
		setAttribute(hinodeE, "status", statusOf(hinode));
		setAttribute(hinodeE, "level", hinode.getDepth());
	}

}
