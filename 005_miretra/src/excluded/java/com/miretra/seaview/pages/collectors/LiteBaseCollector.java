/*
 * Builds the view request for the current snapshot's graph under the chosen dicer, writes its
 * sizes under a "lite-base" element and stores the request under LITE_BASE_KEY, where
 * LiteViewCollector reads it. When comparing is set and a baseline exists, the baseline's request
 * is merged in and the combined sizes are written too. The collector itself is the XbBuilder
 * handed to each ViewRequest.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.xb.ViewOptions;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.foundation.xb.XbBuilder;
import com.miretra.foundation.xb.XbSyntax;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.SeaviewSettings;
import com.miretra.util.job.Job;

import org.jdom.Element;

public class LiteBaseCollector extends BaseCollector implements XbBuilder {

	public static final String LITE_BASE_KEY = "lite-base";
	
	private boolean comparing = false;
	
	public boolean isComparing() {
		return comparing;
	}

	public void setComparing(boolean comparing) {
		this.comparing = comparing;
	}

	public LiteBaseCollector() {
		
	}
	
	@Override
	public void collect(SeaviewSettings settings) throws Exception {
		
		Snapshot current = settings.getCurrent(false);
		// When no current snapshot is set, settings.getSnapshot(true) is used instead.
		if(current==null)
			current = settings.getSnapshot(true);
		
		XbSyntax dicer = settings.getDicer(false);
		
		// With no dicer chosen, the model's first dicer is used and saved back into settings, so
		// later collectors see the same one.
		if(dicer==null) {
			dicer = current.getModel().getDicers()[0];
			settings.setDicer(dicer);
		}		

		ViewRequest req = new ViewRequest(current.getGraph(dicer), this);
		
		Element parent = addElement(settings.getRootElement(), LITE_BASE_KEY);
		setAttribute(parent, "type", dicer.getType());
		setAttribute(parent, "level", dicer.getLevel());
		setAttribute(parent, "separator", dicer.getSeparator());
		// These counts are taken before any merge, so they describe the current graph only.
		setAttribute(parent, "num-nodes", req.graph.getNodes().size());
		setAttribute(parent, "num-edges", req.graph.getEdges().size());
		
		if(comparing) {
			Snapshot baseline = settings.getBaseline(false);
			
			if(comparing && baseline!=null) {
				ViewRequest req2 = new ViewRequest(baseline.getGraph(dicer), this);
				
				// After the merge, req.graph is the combined graph that the loops and the
				// num-union attributes below read.
				req.merge(req2, true);
				
				int vis_n=0, del_n=0, col_n = 0;
				
				NodeCursor nc = req.graph.nodeIterator();
				while(nc.hasNext()) {
					Node n = nc.next();
					ViewOptions vo = (ViewOptions)n.content;
					// Each node lands in exactly one bucket: visible first, then selected, then
					// the rest.
					if(vo.isVisible())
						vis_n++;
					else if(vo.isSelected())
						del_n++;
					else
						col_n++;
				}
				
				int new_edges=0, del_edges=0, common_edges=0;
				
				EdgeIterator ei = req.graph.edgeIterator();
				while(ei.hasNext()) {
					GraphEdge edge = ei.next();
					// Edges with the first flag count as new, edges with the second as deleted,
					// and all others as common.
					if(edge.hasFlag(16777216))
						new_edges++;
					else if(edge.hasFlag(33554432))
						del_edges++;
					else
						common_edges++;
				}
				
				setAttribute(parent, "num-union-nodes", req.graph.getNodes().size());
				setAttribute(parent, "num-union-edges", req.graph.getEdges().size());
			}
		}
		
		settings.putValue(LITE_BASE_KEY, req);
		
		writeResult(settings, parent);
	}

	public boolean isReady() {
		return false;
	}

	public boolean isValid() {
		return false;
	}

	public ViewRequest accepts(Job job) throws Exception {
		throw new UnsupportedOperationException();
	}


	/**
	 * Builds an ArchitectureCollector that skips empty results. When ancestor is given, the
	 * collector holds ancestor and ancestor holds the layering-violations collector; otherwise the
	 * collector holds the violations collector directly. showRed, limitGlobalVars and viewMode set
	 * up only the violations collector.
	 */
	public BaseCollector createLayeringAnalysis(
			LiteBaseCollector ancestor, 
			int viewMode, 
			boolean showRed, 
			boolean limitGlobalVars) {
			
			ArchitectureCollector collector = new ArchitectureCollector();
			LayeringViolationsCollector v = new LayeringViolationsCollector(showRed);
			v.setUseGlobalVariable(limitGlobalVars);
			v.setComparisonMode(viewMode);
			
			if(ancestor!=null) {
				collector.addChild(ancestor);
				ancestor.addChild(v);
			}
			else
				collector.addChild(v);
			
			collector.setSkipEmpty(true);
			
			return collector;	
	}

	
	
}
