/*
 * Implements the shared lookup path for metrics: evaluate first asks the metric's scope whether
 * the node is covered, then returns an entry already stored on the node for this metric, and only
 * when none is stored and readCache is true calls the subclass's computeEntry, passing writeCache
 * on as the flag for storing the new entry. The class also holds a display name, a key name and an
 * untyped property map. Equality and hashing are fixed to object identity, and subclasses cannot
 * change that.
 */
package com.miretra.foundation.d.metrics;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.MetricSpec;
import com.miretra.foundation.filter.ValuedNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for {@link MetricSpec} implementations. Holds the names and
 * extended properties of a metric; the entries are created by sub-classes
 * overriding {@link #computeEntry}.
 */
public abstract class BaseMetric implements MetricSpec {

	public BaseMetric() {
		this.properties = new HashMap();
	}
	
	// ------------------------------------------------------------------------
	// TOSTRING
	// ------------------------------------------------------------------------

	@Override
	public String toString() {
		return getDisplayName();
	}

	// ------------------------------------------------------------------------
	// EXTENDED PROPERTIES
	// ------------------------------------------------------------------------

	private final Map properties;

	public void putValue(Object key, Object value) {
		properties.put(key, value);
	}

	public Object convert(Object key) {
		return properties.get(key);
	}

	public String getDisplayName() {
		// Falls back to "???" when no name was set, so toString, which calls this, does not return
		// null unless a subclass overrides it.
		return name != null ? name : "???";
	}
	
	private String name = null;
	
	public String getKeyName() {
		// The key name lives in the field named description, which setKeyName writes; it is null
		// until that is called.
		return description;
	}
	
	private String description = null;

	public final String getDisplayName2() {
		return getDisplayName();
	}
	
	public void setDisplayName(String name) {
		this.name = name;
	}

	public void setKeyName(String name) {
		this.description = name;
	}

	// ------------------------------------------------------------------------
	// METHOD KERNALS
	// ------------------------------------------------------------------------

	public final ValuedNode evaluate(HierarchyNode node, boolean readCache, boolean writeCache) {
		ValuedNode result = null;

		// A node outside the scope yields null without its stored entries being consulted.
		if (getScope().accept(node)) {
			result = node.getAnnotation(this);
			// With readCache false and nothing stored, nothing is computed and null is returned.
			if (result == null && readCache)
				result = computeEntry(node, writeCache);
		}

		return result;
	}

	protected abstract ValuedNode computeEntry(HierarchyNode node, boolean shouldSave);

	public final Object getUserObject() {
		return this;
	}

	@Override
	public final int hashCode() {
		// Kept as identity so that two metric instances with the same names stay distinct.
		return super.hashCode();
	}

	@Override
	public final boolean equals(Object obj) {
		return super.equals(obj);
	}

}
