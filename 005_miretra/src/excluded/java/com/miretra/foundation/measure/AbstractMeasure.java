package com.miretra.foundation.measure;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemValue;
import com.miretra.foundation.views.MetricSpec;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractMeasure implements MetricSpec {

	private String name, desc;

	private final Map properties = new HashMap();

	protected abstract ItemValue computeEntry(Item item, boolean storeResult);

	public String toString() {
		return getSourceName();
	}

	//implementation of MetricSpec
	public String getSourceName() {
		// Returns a placeholder when no name has been set, so toString and getLabel never return
		// null.
		return (name != null ? name : "???"); 
	}

	public String getTargetName() {
		return desc; 
	}

	/**
	 * The key under which the metric is registered and its values are stored: the target name.
	 */
	public Object getKey() {
		return getTargetName();
	}

	public final String getLabel() {
		return getSourceName();
	}

	public void setSourceName(String name) {
		this.name = name;
	}

	public void setTargetName(String description) {
		this.desc = description;
	}

	/**
	 * Returns null for an item the metric type rejects, even when compute is true. A stored
	 * attribute wins over a new computation, and forcePut decides whether a new result is stored.
	 */
	public final ItemValue getValue(Item hinode, boolean compute, boolean forcePut) {
		ItemValue entry = null;

		if (getMetricType().accept(hinode)) {
			entry = hinode.getAttribute(this);

			if (entry == null && compute) {
				entry = computeEntry(hinode, forcePut);
			}
		}

		return entry;
	}

	public final Object getSelf() {
		return this;
	}

	/**
	 * Identity hash and equality, final so subclasses can't change them: each instance is its own
	 * key, as in hinode.getAttribute(this).
	 */
	public final int hashCode() {
		return super.hashCode();
	}

	public final boolean equals(Object object) {
		return super.equals(object);
	}

	/**
	 * This allows implementers to store arbitrary keyed data in
	 * this object, enhancing the implied API with their own stuff.
	 */
	public void putValue(Object key, Object value) {
		// A HashMap, so null keys and values are accepted and a repeated key replaces the earlier
		// value.
		properties.put(key, value);
	}

	public Object lookup(Object key) {
		return properties.get(key);
	}
}
