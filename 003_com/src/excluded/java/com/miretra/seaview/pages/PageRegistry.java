/*
 * Typed access to the shared values of a report page, each stored under one of the string keys
 * below through the inherited get, put and bind. Getters cast what is stored under their key and
 * pass the required flag straight to get. Some setters also fill related keys: setRepository
 * stores the repository's default provider, setCurrent also sets the snapshot, setSnapshot sets
 * the provider to that snapshot, and setHv sets the origin from the graph. The order of these
 * calls therefore decides which provider ends up stored, since the last setter to write PROVIDER
 * wins.
 */
package com.miretra.seaview.pages;

import com.miretra.common.report.Page;
import com.miretra.common.report.ReportException;
import com.miretra.foundation.dicing.Dicer;
import com.miretra.foundation.dicing.XbModel;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.metrics.MetricValue;
import com.miretra.foundation.filter.metrics.ThresholdMetric;
import com.miretra.foundation.graph.DependencyGraph;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.restructuring.RestructuringSystem;
import com.miretra.seaview.Depot;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;

import java.io.OutputStream;

import org.jdom.Element;

public class PageRegistry extends Page {
	/**
	 * Keys under which values are stored; each typed getter and setter below reads and writes
	 * exactly one of them.
	 */
	public static final String LANGPACK		= "langpack" ;
	public static final String REQUEST		= "request" ;
	public static final String REPOSITORY	= "repository" ;
	public static final String DEPOT		= "depot" ;
	public static final String SNAPSHOT		= "snapshot" ;
	public static final String PROVIDER		= "provider" ;
	public static final String XB 			= "xb" ;
	public static final String HV			= "hv" ;
	public static final String ORIGIN		= "origin" ;
	public static final String GRAPH		= "graph" ;
	public static final String DICER		= "dicer" ;
	public static final String LAYERING_SYSTEM 				= "layering-system" ;
	public static final String RESTRUCTURING_SYSTEM			= "restructuring-system" ;
	public static final String LAYERING_RUNTIME				= "layering-runtime" ;
	public static final String LAYERING_MODEL   			= "layering-model" ;
	public static final String LAYERING_BASELINE_GRAPH		= "layering-baseline-graph" ;
	public static final String LAYERING_COLLAB_GRAPH		= "layering-collab-graph" ;
	public static final String LAYERING_SYSTEM_CALCULATOR	= "layering-system-calculator" ;

	/**
	 * CURRENT and BASELINE hold two snapshots side by side; only setCurrent also updates SNAPSHOT
	 * and PROVIDER.
	 */
	public static final String CURRENT			= "current" ;
	public static final String BASELINE			= "baseline" ;
	
	public static final String XS_THRESHOLD_METRIC = "xs-threshold-metric" ;

	/**
	 * Wrap an existing element in a Page. Mostly used for creating
	 * the root element.
	 * 
	 * @param root root element
	 */
	public PageRegistry(Element root) {
		super(root) ;
	}
	
	/**
	 * Wrap an existing element in a Page providing the output stream.
	 * 
	 * @param root root element
	 * @param os   output stream
	 */
	public PageRegistry(Element root, OutputStream os) {
		super(root, os) ;
	}
	
	/**
	 * Wrap an existing element as a Page belonging to the given page.
	 *  
	 * @param root element to use
	 * @param registry page registry to use
	 */
	protected PageRegistry(Element root, Page registry) {
		super(root, registry) ;
	}

	/**
	 * Always creates a PageRegistry
	 */
	@Override
	public Page createPage(Element root) {
		// Child pages are PageRegistry instances tied to this one, so they offer the same typed
		// accessors.
		return new PageRegistry(root, this) ;
	}

	/**
	 * The cast fails with ClassCastException if a value of another type was stored under the key.
	 */
	public ProjectContext getLangpack(boolean required) throws ReportException {
		return (ProjectContext) get(LANGPACK, required) ;
	}
	
	
	public PageRequest getRequest(boolean required) throws ReportException {
		return (PageRequest) get(REQUEST, required) ;
	}
	
	public Repository getRepository(boolean required) throws ReportException {
		return (Repository) get(REPOSITORY, required) ;
	}
	
	public Depot getDepot(boolean required) throws ReportException {
		return (Depot) get(DEPOT, required) ;
	}
	
	public Snapshot getSnapshot(boolean required) throws ReportException {
		return (Snapshot) get(SNAPSHOT, required) ;
	}
	
	public Snapshot getCurrent(boolean required) throws ReportException {
		return (Snapshot) get(CURRENT, required) ;
	}
	
	public Snapshot getBaseline(boolean required) throws ReportException {
		return (Snapshot) get(BASELINE, required) ;
	}
	
	public ProjectModel getProvider(boolean required) throws ReportException {
		return (ProjectModel) get(PROVIDER, required) ;
	}
	
	public XbModel getXb(boolean required) throws ReportException {
		return (XbModel) get(XB, required) ;
	}
	
	public Graph getHv(boolean required) throws ReportException {
	  return (Graph) get(HV, required);
	}

	public HierarchyNode getOrigin(boolean required) throws ReportException {
		return (HierarchyNode) get(ORIGIN, required);
	}
	
	public DependencyGraph getGraph(boolean required) throws ReportException {
		return (DependencyGraph) get(GRAPH, required);
	}
	
	public Dicer getDicer(boolean required) throws ReportException {
		return (Dicer) get(DICER, required);
	}

	public ThresholdMetric getThresholdMetric(boolean required) throws ReportException {
	  return (ThresholdMetric) get(XS_THRESHOLD_METRIC, required) ;
	}
	
	/**
	 * Returns null when no threshold metric is stored, which can only reach this line if get
	 * returned null for the given required flag.
	 */
	public MetricValue getThresholdMetricValue(boolean required) throws ReportException {
	  ThresholdMetric metric = getThresholdMetric(required) ;
	  return metric == null ? null : (MetricValue) metric.getValue() ;
	}

	public LayeringModel getLayeringSystem(boolean required) throws ReportException {
		return (LayeringModel) get(LAYERING_SYSTEM, required);
	}
	
	public RestructuringSystem getRestructuringSystem(boolean required) throws ReportException {
		return (RestructuringSystem) get(RESTRUCTURING_SYSTEM, required);
	}

	public LayeringRuntime getLayeringRuntime(boolean required) throws ReportException {
		return (LayeringRuntime) get(LAYERING_RUNTIME, required);
	}
	
	/**
	 * The LAYERING_MODEL key holds a Grid, whereas the LayeringModel type lives under
	 * LAYERING_SYSTEM.
	 */
	public Grid getLayeringModel(boolean required) throws ReportException {
		return (Grid) get(LAYERING_MODEL, required) ;
	}
	
	
	// SETTERS

	public void setLangpack(ProjectContext langpack) {
		put(LANGPACK, langpack) ;
	}
	
	/**
	 * Also stores repository.getDefaultProvider() as PROVIDER, so a later setSnapshot or
	 * setCurrent replaces it.
	 */
	public void setRepository(Repository repository) {
		put(REPOSITORY, repository) ;
		setProvider(repository.getDefaultProvider());
	}

	public void setRequest(PageRequest request) {
		put(REQUEST, request) ;
	}
	
	public void setDepot(Depot depot) {
		put(DEPOT, depot) ;
	}
	
	/**
	 * Chains to setSnapshot, so one call fills CURRENT, SNAPSHOT and PROVIDER with the same
	 * snapshot.
	 */
	public void setCurrent(Snapshot current) {
		put(CURRENT, current) ;
		setSnapshot(current);
	}
	
	public void setBaseline(Snapshot baseline) {
		put(BASELINE, baseline) ;
	}
	
	/**
	 * The snapshot is passed to setProvider, so it becomes the PROVIDER as well.
	 */
	public void setSnapshot(Snapshot snapshot) {
		put(SNAPSHOT, snapshot) ;
		setProvider(snapshot);
	}
	
	public void setProvider(ProjectModel provider) {
		put(PROVIDER, provider) ;
	}
	
	public void setXb(XbModel xb) {
		// Stored with bind rather than put, as is HV below.
		bind(XB, xb) ;
	}
	
	public void setHv(Graph hv) {
		bind(HV, hv) ;
		// A null graph is bound without touching ORIGIN, so any earlier origin stays in place.
		if (hv!=null)
			setOrigin(hv.origin) ;
	}
	
	public void setOrigin(HierarchyNode origin) {
		put(ORIGIN, origin) ;
	}

	public void setGraph(DependencyGraph graph) {
		put(GRAPH, graph) ;
	}
	
	public void setDicer(Dicer dicer) {
		put(DICER, dicer) ;
	}

	public void setThresholdMetric(ThresholdMetric thresholdMetric) {
	  put(XS_THRESHOLD_METRIC, thresholdMetric) ;
	}

	public void setLayeringSystem(LayeringModel value) {
		put(LAYERING_SYSTEM, value) ;
	}
	
	public void setRestructuringSystem(RestructuringSystem value) {
		put(RESTRUCTURING_SYSTEM, value) ;
	}

	public void setLayeringRuntime(LayeringRuntime value) {
		put(LAYERING_RUNTIME, value);
	}
	
	public void setLayeringModel(Grid value) {
		put(LAYERING_MODEL, value) ;		
	}

}
