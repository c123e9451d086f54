/*
 * Keeps named metrics and builds TangleCalculators. The constructor registers CalculatedMetrics
 * for node filters it gets by name from the factory. getMetric resolves names and throws for
 * unknown ones. newCalculator creates a calculator and then lets a subclass add MetricSeeker
 * settings through addSetting, which looks up each metric by name.
 */
package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.NodeFilter;
import com.miretra.foundation.hiView.NodeFilterFactory;
import com.miretra.foundation.hiView.ViewItem;
import com.miretra.foundation.hiView.filter.AnyOfFilter;
import com.miretra.logging.HeadwayLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public abstract class MetricRegistry implements MetricSource {

	private final Map metricsByName = new HashMap();

	public MetricRegistry(NodeFilterFactory hvFilterFactory) {
		NodeFilter container = hvFilterFactory.getFilter("container");
		NodeFilter virt = hvFilterFactory.getFilter("virtual");

		addEntry("Gedges", container, GraphExtractors.EDGES);
		addEntry("Gnodes", container, GraphExtractors.NODES);
		addEntry("Gtangles", container, GraphExtractors.TANGLES);
		addEntry("Gnlc", container, GraphExtractors.NLC);

		// Registered under the name that TangleCalculator.computeTanglicity looks up. Its values
		// must be Integer, because that method casts them.
		addEntry("Tanglicity", virt, new TangleCountMetric());

		final NodeFilter module = hvFilterFactory.getFilter("module");
		// Without a "module" filter, CPe, CPa, CBO and Hub are never registered, and getMetric
		// throws for those names.
		if (module == null) {
			HeadwayLogger.info("[INFO] Module coupling metrics not available!");
		} else {
			// All four module metrics share one moduleEdges instance as the EdgeSource of their
			// graph.
			AnyOfFilter moduleEdges = new AnyOfFilter(module);
			addEntry("CPe", module, new GraphNodeExtractor(
					new com.miretra.foundation.graph.metrics.CouplingMeasure((byte) 0), moduleEdges));
			addEntry("CPa", module, new GraphNodeExtractor(
					new com.miretra.foundation.graph.metrics.CouplingMeasure((byte) 1), moduleEdges));
			addEntry("CBO", module,
					new GraphNodeExtractor(new com.miretra.foundation.graph.metrics.CboMeasure(), moduleEdges));
			addEntry("Hub", module,
					new GraphNodeExtractor(new com.miretra.foundation.graph.metrics.HubMeasure(), moduleEdges));
		}
	}

	/**
	 * Returns the created metric, so a subclass can reuse it, for example inside a RedirectMetric.
	 */
	protected final CalculatedMetric addEntry(String name, NodeFilter filter, ValueExtractor calculator) {
		CalculatedMetric entry = new CalculatedMetric(name, filter, calculator);
		register(entry);
		return entry;
	}

	protected final void register(ViewItem item) {
		// Keyed by getName, so registering a second item with the same name replaces the first.
		// ExcessMetric names end in "N" after the inner name.
		this.metricsByName.put(item.getName(), item);
	}

	/**
	 * Looks up a registered metric by name
	 */
	@Override
	public final ViewItem getMetric(String name) {
		ViewItem item = (ViewItem) metricsByName.get(name);
		// Unknown names fail fast, so a misspelled name in addSetting throws while the calculator
		// is being configured.
		if (item == null)
			throw new NoSuchElementException("Unknown metric '" + name + "'");
		return item;
	}

	/**
	 * Creates a new Calculator for this situation
	 */
	@Override
	public TangleCalculator newCalculator(boolean doTraverse) {
		TangleCalculator rv = new TangleCalculator(this, doTraverse);
		// Runs after construction. The default only logs, so the calculator has no filters and
		// hasFilters returns false.
		configureCalculator2(rv);
		return rv;
	}

	/**
	 * Override to add calculator entries
	 */
	protected void configureCalculator2(TangleCalculator calc) {
		// default only logs a warning
		HeadwayLogger.warning(getClass().getName() + ".configureCalculator() called BUT not configured");
	}

	/**
	 * The order argument becomes the seeker's maximum result count. calc.addFilter silently drops
	 * a setting whose name and description match one already added.
	 */
	protected final void addSetting(TangleCalculator calc, String metricName, NodeFilter filter, int order,
			double threshhold) {
		MetricSeeker setting = createSetting(filter, metricName);
		applySettings(setting, order, threshhold);
		calc.addFilter(setting);
	}

	private MetricSeeker createSetting(NodeFilter filter, String metricName) {
		ViewItem metric = getMetric(metricName);
		MetricSeeker setting = new MetricSeeker(filter, metric);
		return setting;
	}

	private void applySettings(MetricSeeker setting, int maxLinks, double threshhold) {
		setting.setThreshold(threshhold);
		setting.setMaxResults(maxLinks);
	}

}
