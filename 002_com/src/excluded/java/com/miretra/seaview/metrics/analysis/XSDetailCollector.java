/*
 * Writes XML details for the nodes that exceed at least one metric. The constructor computes
 * metrics over the whole graph and runs an XSAnalysis from its root; getNodes hands back that
 * analysis's offenders, and printDetails writes each one's name, type, optional header and footer,
 * XS value, weight and per-metric values.
 */
package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.metrics.Metric;
import com.miretra.foundation.metrics.MetricList;
import com.miretra.foundation.metrics.MetricsModel;
import com.miretra.foundation.hinode.AttributeKey;
import com.miretra.foundation.hinode.AttributeValue;
import com.miretra.foundation.hinode.Graph;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.pages.collectors.DetailCollector;
import com.miretra.util.xml.XMLPrinter;

import java.util.List;

public class XSDetailCollector extends DetailCollector {

	final MetricsModel view;
	final XSAnalysis analysis;	

	/**
	 * Metrics must be computed before XSAnalysis is built, because each slice reads the node
	 * attributes that computeFor fills in.
	 */
	public XSDetailCollector(final MetricsModel view, final Graph graph) {
	
		this.view = view;
		
		// generate metrics
		view.computeFor(graph.getRoot(), true, true);
		
		// generate context
		AnalysisContext ac = new AnalysisContext(graph.getRoot(), view);
		
		// analyse XS
		analysis = new XSAnalysis(ac);
	}// ctor()
	
	@Override
	public List getNodes() {
		// Each call builds a new list from a set, so a node that violates several metrics appears
		// once and order is not fixed.
		return analysis.getOffenders();
	 }// getNodes()
	
	 @Override
	 protected void printDetails(XMLPrinter out, HiNode node) {
		  
		
		out.printAttribute("xs-name", node.getPathName(true));
		out.printAttribute("xs-type", node.getTypeName());
		
		String h = node.getHeader();
		if(h != null) out.printAttribute("path", h);
		
		String f = node.getFooter();
		if(f != null) out.printAttribute("sig", f);
		
		out.printAttribute("xs", node.getAttribute(view.getRoot()).getValue());
				
		out.printDoubleAttribute("size", node.getWeight());

		if (view.getRoot() instanceof MetricList) {
			MetricList ml = (MetricList)view.getRoot();
			
			for (int j = 0; j < ml.size(); j++) {
				Metric m = ml.get(j);
				
				// check metric applies to this node
				if(! m.getScope().matches(node)) continue;
				
				// ensure metric has identifiable attribute value
				AttributeKey ak = m.getAttributeKey();
				// Metrics outside the node's scope or without a value are skipped, so a node gets
				// metric elements only for values that exist.
				AttributeValue av = node.getAttribute(ak);		
				if (av == null) continue;
				
				out.openElement("metric");
				out.printAttribute("name", ak.getName());
			    out.printAttribute("value", av.getValue());
			    out.printAttribute("threshold", m.getThreshold());
			    
			    out.closeElement("metric");
			}// for
			
		  } else if (view.getRoot() instanceof Metric) {
				// A single root metric yields one metric element holding only its value, with no
				// name or threshold.
				Metric m = (Metric) view.getRoot();
				 out.openElement("metric");
		
				 AttributeValue av = node.getAttribute(m.getAttributeKey());
			     out.printAttribute("value", av.getValue());
			     
				 out.closeElement("metric");		
		  }
	 }// printDetails()

}// class XSDetailCollector
