/*
 * Name-keyed registry of metrics built from node types that are looked up by name. The constructor
 * registers the graph metrics on container types, tanglicity on virtual types and, only when a
 * module type exists, the four coupling metrics. load then applies XML settings: it can add
 * redirect metrics that combine existing simple ones, rename a metric and set its description.
 * Looking up an unknown name throws.
 */
package com.miretra.foundation.measure;

import com.miretra.foundation.views.MetricSpec;
import com.miretra.foundation.views.NodeFilterSet;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.foundation.views.NodeTypeLookup;
import com.miretra.logging.HeadwayLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.jdom.Element;

public abstract class DefaultMetricRegistry implements MetricRegistry {

	
	private final Map metrics = new HashMap();

	
	public DefaultMetricRegistry(NodeTypeLookup typeSpec) {
		
		NodePredicate containerNodes = typeSpec.lookupType("container");		
		NodePredicate analysisNodes = typeSpec.lookupType("virtual");

		// Each metric is filed under its key, since SimpleMetric's constructor sets the key as the
		// source name.
		createMetric(edgesKey, containerNodes, GraphMeasure.DEGREE_MEASURE);
		createMetric(nodesKey, containerNodes, GraphMeasure.SUM_MEASURE);
		createMetric(tanglesKey, containerNodes, GraphMeasure.AVERAGE_MEASURE);
		createMetric(nlcKey, containerNodes, GraphMeasure.MAX_MEASURE);		
		createMetric(tanglicityKey, analysisNodes, new TangleMetric());

		NodePredicate moduleNodes = typeSpec.lookupType("module");
		// Without a "module" type the coupling metrics are never registered, so getMetric for
		// their keys throws NoSuchElementException.
		if (moduleNodes == null) {
			
			HeadwayLogger.info("[INFO] Module coupling metrics not available!");			
		
		} else {						
		
			NodeFilterSet filters = new NodeFilterSet(moduleNodes);
			
			createMetric(cpeKey, moduleNodes, new GraphNodeMeasure(new com.miretra.foundation.graph.metrics.CouplingMeasure((byte) 0), filters));
			createMetric(cpaKey, moduleNodes, new GraphNodeMeasure(new com.miretra.foundation.graph.metrics.CouplingMeasure((byte) 1), filters));
			createMetric(cboKey, moduleNodes, new GraphNodeMeasure(new com.miretra.foundation.graph.metrics.CouplingBetweenMeasure(), filters));
			createMetric(hubKey, moduleNodes, new GraphNodeMeasure(new com.miretra.foundation.graph.metrics.HubMeasure(), filters));
		}		
	}

	
	protected final SimpleMetric createMetric(String key, NodePredicate type, MeasureSource calculator) {

		SimpleMetric metric = new SimpleMetric(key, type, calculator);
		
		register(metric);

		return metric;
	}


	protected final void register(MetricSpec metric) {
		
		// Filed under the current source name; registering again under the same name replaces the
		// earlier entry.
		metrics.put(metric.getSourceName(), metric);

	}

	
	protected final void replace(MetricSpec metric) {
		
		if (metrics.containsKey(metric.getSourceName()))
			
			metrics.remove(metric.getSourceName());

		metrics.put(metric.getSourceName(), metric);
		
	}

	
	public final MetricSpec getMetric(String name) {

		MetricSpec retval = (MetricSpec) metrics.get(name);
		
		if (retval == null)
			
			throw new NoSuchElementException("Unknown metric '" + name + "'");
		
		return retval;
	}

	
	public final void load(Element xml) {

		// Each child that has a "key" attribute configures one metric; children without one are
		// ignored.
		for (Iterator it = xml.getChildren().iterator(); it.hasNext();) {

			Element e = (Element) it.next();

			String key = e.getAttributeValue("key");
			
			if (key != null) {
				
				// A redirect-metric child first registers a RedirectMeasure under its key, so the
				// getMetric below finds it.
				if ("redirect-metric".equals(e.getName())) {
					
					addRedirect(key, e);
				}								

				// An unknown key throws NoSuchElementException and stops the load, leaving earlier
				// children applied.
				MetricSpec c = getMetric(key);

				if (e.getAttributeValue("name") != null) {

					// After renaming, the metric is also filed under its new name; the entry under
					// the old name stays in the map, so both names reach it.
					c.setSourceName(e.getAttributeValue("name"));
					
					register(c);
				}

				Element desc = e.getChild("description");

				if (desc != null)

					c.setTargetName(desc.getTextTrim());
					
					
			}

		}
	}

		
	private void addRedirect(String key, Element e) {

		List props = e.getChildren("elementary-metric");
		
		// Each operand is looked up by key and cast to SimpleMetric, which throws
		// ClassCastException for any other kind; two elementary-metric children give two operands.
		SimpleMetric[] operands = new SimpleMetric[props.size()];
		
		for (int i = 0; i < props.size(); i++)
			
			operands[i] = (SimpleMetric) getMetric(((Element)props.get(i)).getAttributeValue("key"));
		
		register(new RedirectMeasure(key, operands));
	}

	
}
