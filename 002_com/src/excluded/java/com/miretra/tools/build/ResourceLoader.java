/*
 * Implements Application with no data behind it: every query comes back empty, and every setter or
 * flag change is dropped, so nothing set on this object can be read back. Only the two factory
 * getters hand back real objects, and each call builds a new one, so two calls never return the
 * same instance.
 */
package com.miretra.tools.build;

import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.hinode.AbstractFilter;
import com.miretra.foundation.hinode.FilterFactory;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.scope.AbstractTreeBuilder;
import com.miretra.foundation.scope.NamingStrategy;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.LayerFormatter;
import com.miretra.foundation.metric.MetricProvider;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.foundation.xb.XBIOPair;
import com.miretra.seaview.Application;
import com.miretra.seaview.ItemXmlSerializer;
import com.miretra.seaview.SeaviewFactory;
import com.miretra.util.pattern.RuleFormat;
import com.miretra.widgets.dialogs.Version;

import java.io.File;
import java.util.List;

import javax.swing.Icon;

/**
 * Every member returns null, false or 0, or does nothing, except getProvider and getFactory, which
 * return new NullProviderFactory and NullLookup objects.
 */
public class ResourceLoader implements Application {

	/**
	 * Returns null whatever the lists hold, empty or not, so a caller must treat null as no file
	 * chosen.
	 */
	@Override
	public File selectFile(List<File> urls, List<File> folders) {
		return null;
	}

	@Override
	public MetricProvider getProvider() {
		// A new provider on each call; its getMetric never returns null.
		return new NullProviderFactory();
	}

	@Override
	public Aggregator getPrimaryModel() {
		return null;
	}

	@Override
	public Aggregator getSecondaryModel() {
		return null;
	}

	@Override
	public LayerFormatter getGrid() {
		return null;
	}

	@Override
	public ModelProvider getSelectionModel() {
		return null;
	}

	@Override
	public ModelProvider getEditModel() {
		return null;
	}

	/**
	 * Every provider, null included, is rejected; this matches contains, which also returns false
	 * for any provider.
	 */
	@Override
	public boolean isSelectable(ModelProvider _mp) {
		return false;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public String lookupName(String _key) {
		return null;
	}

	@Override
	public String getLabel(String _resource, String _defaultText) {
		return null;
	}

	@Override
	public String getCaption() {
		return null;
	}

	@Override
	public Icon getIcon(HiNode _node, boolean _large) {
		return null;
	}

	@Override
	public Icon getDefaultIcon(HiNode _node) {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public Version getSettings() {
		return null;
	}

	@Override
	public SeaviewFactory getOptions() {
		return null;
	}

	/**
	 * Returns null rather than an empty array, so a caller that loops over the result without a
	 * null check throws NullPointerException.
	 */
	@Override
	public ModelProvider[] getItems() {
		return null;
	}

	/**
	 * No key matches, because this object holds no items.
	 */
	@Override
	public ModelProvider findItem(String _persistentKey) {
		return null;
	}

	@Override
	public boolean contains(ModelProvider _mp) {
		return false;
	}

	/**
	 * Both arguments are ignored; no graph exists for any hierarchy.
	 */
	@Override
	public Graph getGraph(HierarchyModel _hierarchy, boolean _b) {
		return null;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public ItemXmlSerializer getView(HierarchyModel _hm, ThresholdMetric _m2) {
		return null;
	}

	@Override
	public AbstractFilter[] getChildren() {
		return null;
	}

	@Override
	public XBIOPair getStore() {
		return null;
	}

	/**
	 * The double 0.0, the same for every call.
	 */
	@Override
	public double getScore() {
		return 0;
	}

	@Override
	public AbstractTreeBuilder resolve(NamingStrategy s) {
		return null;
	}

	@Override
	public RuleFormat getSummary() {
		return null;
	}

	@Override
	public RuleFormat getDetails() {
		return null;
	}

	/**
	 * None of the four arguments is read; the result is null for any mapping, node or measure.
	 */
	@Override
	public Object getValue(String _mappingName, HiNode _node, String _measureName, boolean summary) {
		return null;
	}

	@Override
	public String getPath() {

		return null;
	}

	@Override
	public String getId() {

		return null;
	}

	/**
	 * The factory is not cached, so each caller gets its own NullLookup.
	 */
	@Override
	public FilterFactory getFactory() {

		// Every filter this factory creates accepts all nodes.
		return new NullLookup();
	}

	/**
	 * The flag is dropped, so isDirty still returns false after setDirty(true).
	 */
	@Override
	public void setDirty(boolean _b) {

	}

	@Override
	public boolean isDirty() {
		return false;
	}

}
