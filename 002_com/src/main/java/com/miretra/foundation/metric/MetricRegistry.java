/*
 * Builds a title-keyed table of metrics at construction and serves lookups and configured
 * TangleMeasurers from it. The constructor registers the graph metrics on container nodes,
 * Tanglicity on virtual nodes and, when the factory yields a module filter, four module coupling
 * metrics; subclasses add more through addMetric or register and add seekers to each new measurer
 * by overriding initGraph. getMetric throws for unknown names, so a metric must be registered
 * before addGraphMeasure asks for it.
 */
package com.miretra.foundation.metric;

import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.FilterFactory;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.graph.metrics.AttributeMetric;
import com.miretra.foundation.graph.metrics.MinValueMetric;
import com.miretra.foundation.graph.metrics.SumMetric;
import com.miretra.foundation.view.filter.NodeSetFilter;
import com.miretra.logging.HeadwayLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A MetricProvider partial impl supporting standard dependency measures.
 */
public abstract class MetricRegistry implements MetricProvider {
	/**
	 * Keyed by title; registering a second metric with the same title replaces the first.
	 */
	private final Map metrics = new HashMap();

	public MetricRegistry(FilterFactory fact) {
		NodeFilter container = fact.createFilter("container");
		NodeFilter virtual = fact.createFilter("virtual");
		addMetric("Gedges", container, GraphMetricFunction.EDGES);
		addMetric("Gnodes", container, GraphMetricFunction.NODES);
		addMetric("Gtangles", container, GraphMetricFunction.TANGLES);
		addMetric("Gnlc", container, GraphMetricFunction.NLC);
		addMetric("Tanglicity", virtual, new TangleMetric());

		NodeFilter legal = fact.createFilter("module");
		// Without a module filter the four coupling metrics are never registered, and later
		// getMetric calls for their names throw NoSuchElementException.
		if (legal == null)
			HeadwayLogger.info("[INFO] Module coupling metrics not available!");
		else {
			// One NodeSetFilter instance serves as the rollup aggregator for all four module
			// metrics.
			NodeSetFilter legalSet = new NodeSetFilter(legal);
			addMetric("CPe", legal, new GraphValueFunction(new AttributeMetric(
					(byte) 0), legalSet));
			addMetric("CPa", legal, new GraphValueFunction(new AttributeMetric(
					(byte) 1), legalSet));
			addMetric("CBO", legal, new GraphValueFunction(new SumMetric(),
					legalSet));
			addMetric("Hub", legal, new GraphValueFunction(new MinValueMetric(),
					legalSet));
		}
	}

	protected final SimpleMetric addMetric(String name, NodeFilter kind,
			ValueFunction func) {
		SimpleMetric metric = new SimpleMetric(name, kind, func);
		register(metric);
		return metric;
	}

	/**
	 * Registers an extended metric.
	 */
	protected final void register(Descriptor m) {
		// The key is read from getTitle at registration, so retitling a metric afterwards does not
		// move its entry.
		metrics.put(m.getTitle(), m);
	}
	
	// INHERITED
	@Override
	public final Descriptor getMetric(String name) {
		Descriptor m = (Descriptor) metrics.get(name);
		if (m == null)
			throw new NoSuchElementException("Unknown metric '" + name + "'");
		return m;
	}

	// INHERITED
	@Override
	public TangleMeasurer createGraph(boolean withDependencies) {
		// initGraph runs after construction, so subclass overrides receive a measurer that already
		// has this registry as its provider.
		TangleMeasurer tm = new TangleMeasurer(this, withDependencies);
		initGraph(tm);
		return tm;
	}

	protected void initGraph(TangleMeasurer measurer) {
	}

	/**
	 * Adds a measure to the measurer for the given filter name.
	 */
	protected final void addGraphMeasure(TangleMeasurer measurer, String name,
			NodeFilter filter, int maxWanted, double threshold) {
		MetricSeeker item = createSeeker(filter, name);
		setValues(item, maxWanted, threshold);
		measurer.addFilter(item);
	}

	private MetricSeeker createSeeker(NodeFilter unitFilter, String id) {
		Descriptor m = getMetric(id);
		return new MetricSeeker(unitFilter, m);
	}

	private void setValues(MetricSeeker seeker, int threshVal, double threshPercent) {
		seeker.setThreshold(threshPercent);
		seeker.setMaxCount(threshVal);
	}
}
