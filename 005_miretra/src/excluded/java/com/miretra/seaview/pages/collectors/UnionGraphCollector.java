/*
 * Builds a Graph from the current and baseline graphs under the chosen dicer, writes the dicer and
 * both snapshot labels under a "union-graph" element, and stores the graph under UNION_GRAPH_KEY.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.xb.XbSyntax;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.SeaviewSettings;

import org.jdom.Element;

public class UnionGraphCollector extends BaseCollector {

	public static final String UNION_GRAPH_KEY = "union-graph";
	
	@Override
	public void collect(SeaviewSettings settings) throws Exception {
		
		Snapshot current = settings.getCurrent(true);
		Snapshot baseline = settings.getBaseline(true);
		
		XbSyntax dicer = settings.getDicer(false);
		
		// Falls back to the current model's first dicer and saves it back, so other collectors use
		// the same one.
		if(dicer==null) {
			dicer = current.getModel().getDicers()[0];
			settings.setDicer(dicer);
		}		

		Graph g = new Graph(current.getGraph(dicer), baseline.getGraph(dicer));
		
		Element unionE = addElement(settings.getRootElement(), UNION_GRAPH_KEY);
		setAttribute(unionE, "type", dicer.getType());
		setAttribute(unionE, "level", dicer.getLevel());
		setAttribute(unionE, "left", current.getLabel());
		setAttribute(unionE, "right", baseline.getLabel());
		
		settings.putValue(UNION_GRAPH_KEY, g);
		
		writeResult(settings, unionE);
	}
	
}
