/*
 * Gives typed access to values held in a Settings tree built from a JDOM Element, under the string
 * keys declared below. Each getter casts what getValue returns and passes failIfNull through, so
 * the caller chooses whether a missing entry yields null or a ConfigException. Several setters
 * cascade: setCurrent also sets the snapshot, setSnapshot also sets the provider, setRepository
 * also sets the dicer, and a non-null setHv sets the origin. A later call in such a chain
 * overwrites values stored earlier under those keys. forElement keeps the subtype for nested
 * elements.
 */
package com.miretra.seaview.pages;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.Context;
import com.miretra.foundation.layering.runtime.RuntimeModel;
import com.miretra.foundation.metrics.Metric;
import com.miretra.foundation.metrics.MetricRef;
import com.miretra.foundation.restructuring.RestructuringSystem;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.xb.Dicer;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.seaview.Depot;
import com.miretra.seaview.LangPack;
import com.miretra.seaview.Project;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.util.xml.ConfigException;
import com.miretra.util.xml.Settings;

import java.io.OutputStream;

import org.jdom.Element;

public class SeaviewSettings extends Settings {

	/**
	 * These strings name the entries read and written through getValue, setValue and putValue; a
	 * getter and its setter must share the same constant, or stored values will not be found.
	 */
	public static final String langPackKey = "langpack";
	public static final String requestKey = "request";
	public static final String repositoryKey = "repository";
	public static final String depotKey = "depot";
	public static final String snapshotKey = "snapshot";
	public static final String providerKey = "provider";
	public static final String xbKey = "xb";
	public static final String hvKey = "hv";
	public static final String originKey = "origin";
	public static final String graphKey = "graph";
	public static final String dicerKey = "dicer";
	public static final String layeringSystemKey = "layering-system";
	public static final String restructuringSystemKey = "restructuring-system";
	public static final String layeringRuntimeKey = "layering-runtime";
	public static final String layeringModelKey = "layering-model";
	public static final String layeringBaselineGraphKey = "layering-baseline-graph";
	public static final String layeringCollabGraphKey = "layering-collab-graph";
	public static final String layeringSystemCalculatorKey = "layering-system-calculator";
	public static final String currentKey = "current";
	public static final String baselineKey = "baseline";
	public static final String xsThresholdMetricKey = "xs-threshold-metric";

	public SeaviewSettings(Element source) {
		super(source);
	}

	public SeaviewSettings(Element source, OutputStream logOut) {
		super(source, logOut);
	}

	protected SeaviewSettings(Element source, Settings parent) {
		super(source, parent);
	}

	/**
	 * Wraps a nested element in a SeaviewSettings with this object as parent, so the typed
	 * accessors remain available on child settings.
	 */
	@Override
	public Settings forElement(Element element) {
		return new SeaviewSettings(element, this);
	}

	/**
	 * Returns this view's language pack.
	 * 
	 * @param failIfNull whether a <code>ConfigException</code> should be thrown
	 *            if not found in the settings object
	 */
	public LangPack getLangPack(boolean failIfNull) throws ConfigException {
		// The stored object is cast on read, so a value of another type under this key fails with
		// ClassCastException rather than returning null.
		return (LangPack) getValue(langPackKey, failIfNull);
	}

	/**
	 * Returns this view's request.
	 * 
	 * @param failIfNull whether a <code>ConfigException</code> should be thrown
	 *            if not found in the settings object
	 */
	public PageRequest getRequest(boolean failIfNull) throws ConfigException {
		return (PageRequest) getValue(requestKey, failIfNull);
	}

	/**
	 * Returns this view's repository.
	 * 
	 * @param failIfNull whether a <code>ConfigException</code> should be thrown
	 *            if not found in the settings object
	 */
	public Repository getRepository(boolean failIfNull) throws ConfigException {
		return (Repository) getValue(repositoryKey, failIfNull);
	}

	/**
	 * Returns this view's depot.
	 * 
	 * @param failIfNull whether a <code>ConfigException</code> should be thrown
	 *            if not found in the settings object
	 */
	public Depot getDepot(boolean failIfNull) throws ConfigException {
		return (Depot) getValue(depotKey, failIfNull);
	}

	public Snapshot getSnapshot(boolean failIfNull) throws ConfigException {
		// snapshot, current and baseline are separate keys. setCurrent writes both current and
		// snapshot, while setBaseline writes only baseline.
		return (Snapshot) getValue(snapshotKey, failIfNull);
	}

	public Snapshot getCurrent(boolean failIfNull) throws ConfigException {
		return (Snapshot) getValue(currentKey, failIfNull);
	}

	public Snapshot getBaseline(boolean failIfNull) throws ConfigException {
		return (Snapshot) getValue(baselineKey, failIfNull);
	}

	public Project getProvider(boolean failIfNull) throws ConfigException {
		// setSnapshot stores the snapshot itself under this key, so right after setSnapshot this
		// returns that same object as a Project.
		return (Project) getValue(providerKey, failIfNull);
	}

	public ViewRequest getXb(boolean failIfNull) throws ConfigException {
		return (ViewRequest) getValue(xbKey, failIfNull);
	}

	public ItemTree getHv(boolean failIfNull) throws ConfigException {
		return (ItemTree) getValue(hvKey, failIfNull);
	}

	public Item getOrigin(boolean failIfNull) throws ConfigException {
		return (Item) getValue(originKey, failIfNull);
	}

	public Graph getGraph(boolean failIfNull) throws ConfigException {
		return (Graph) getValue(graphKey, failIfNull);
	}

	public Dicer getDicer(boolean failIfNull) throws ConfigException {
		return (Dicer) getValue(dicerKey, failIfNull);
	}

	public MetricRef getXsThresholdMetric(boolean failIfNull)
			throws ConfigException {
		return (MetricRef) getValue(xsThresholdMetricKey, failIfNull);
	}

	
	/**
	 * The value stored inside the metric, or null if no metric is set.
	 */
	public Metric getXsThresholdMetricValue(boolean failIfNull)
		throws ConfigException {
	// When failIfNull is false and there is no entry, metric is null and this returns null instead
	// of throwing.
	MetricRef metric = getXsThresholdMetric(failIfNull);
	return metric==null ? null : (Metric) metric.getMetric();
}

	public Context getLayeringSystem(boolean failIfNull) throws ConfigException {
		return (Context) getValue(layeringSystemKey, failIfNull);
	}

	public RestructuringSystem getRestructuringSystem(boolean failIfNull) throws ConfigException {
		return (RestructuringSystem) getValue(restructuringSystemKey, failIfNull);
	}

	public RuntimeModel getLayeringRuntime(boolean failIfNull) throws ConfigException {
		return (RuntimeModel) getValue(layeringRuntimeKey, failIfNull);
	}

	public Container2 getLayeringModel(boolean failIfNull) throws ConfigException {
		return (Container2) getValue(layeringModelKey, failIfNull);
	}

	public void setLangPack(LangPack langPack) {
		setValue(langPackKey, langPack);
	}

	public void setRepository(Repository repository) {
		setValue(repositoryKey, repository);
		// The repository must not be null, because its dicer is copied under dicerKey straight
		// away; a later setDicer replaces that dicer.
		setDicer(repository.getDicer());
	}

	public void setRequest(PageRequest request) {
		setValue(requestKey, request);
	}

	public void setDepot(Depot model) {
		setValue(depotKey, model);
	}

	public void setCurrent(Snapshot snapshot) {
		setValue(currentKey, snapshot);
		// One call fills three keys in order: current is stored first, then setSnapshot stores
		// snapshot and provider.
		setSnapshot(snapshot);
	}

	public void setBaseline(Snapshot snapshot) {
		setValue(baselineKey, snapshot);
	}

	public void setSnapshot(Snapshot snapshot) {
		setValue(snapshotKey, snapshot);
		// The snapshot is cast to Project, so a Snapshot that is not a Project throws
		// ClassCastException here, after snapshotKey has already been written.
		setProvider((Project) snapshot);
	}

	public void setProvider(Project model) {
		setValue(providerKey, model);
	}

	public void setXb(ViewRequest xb) {
		putValue(xbKey, xb);
	}

	public void setHv(ItemTree hv) {
		putValue(hvKey, hv);
		// A null hv is stored but leaves any previous origin in place; otherwise origin is set
		// from the tree's origin field.
		if (hv != null) {
			setOrigin(hv.origin);
		}
	}

	public void setOrigin(Item item) {
		setValue(originKey, item);
	}

	public void setGraph(Graph graph) {
		setValue(graphKey, graph);
	}

	public void setDicer(Dicer dicer) {
		setValue(dicerKey, dicer);
	}

	public void setXsThresholdMetric(MetricRef comb) {
		setValue(xsThresholdMetricKey, comb);
	}

	public void setLayeringSystem(Context layeringSystem) {
		setValue(layeringSystemKey, layeringSystem);
	}
	
	public void setRestructuringSystem(RestructuringSystem layeringSystem) {
		setValue(restructuringSystemKey, layeringSystem);
	}


	public void setLayeringRuntime(RuntimeModel runtime) {
		setValue(layeringRuntimeKey, runtime);
	}

	public void setLayeringModel(Container2 layeringModel) {
		setValue(layeringModelKey, layeringModel);
	}

}
