/*
 * Base for metrics that give each view node a NumericItem. getEntry first checks the node against
 * the subclass's palette filter, then reuses any entry already attached to the node under this
 * metric, and only otherwise calls the subclass's computeEntry. The metric instance is its own
 * key, and equality is fixed to object identity. A property map holds extra metadata.
 */
package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NumericItem;
import com.miretra.foundation.hiView.ViewItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract superclass for view items that deal with data metrics. This class
 * allows for simple attachment of metadata to a metric as a property.
 */
public abstract class AbstractMetric implements ViewItem {

	/**
	 * Metadata set through setProperty; keys and values are arbitrary objects.
	 */
	private final Map properties = new HashMap();
	private String name;
	private String description;

	public AbstractMetric() {
		this.name = null;
		this.description = null;
	}

	protected abstract NumericItem computeEntry(HiViewNode node, boolean performAttach);

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return getName();
	}

	@Override
	public String getName() {
		// Falls back to "???" until setTitle has stored a name, so toString never returns null.
		return this.name != null ? this.name : "???";
	}

	@Override
	public String getTitle() {
		return description;
	}

	@Override
	public void setTitle(String title) {
		// setTitle writes the value that getName and toString return, while getTitle returns what
		// setLabel stored.
		this.name = title;
	}

	@Override
	public void setLabel(String description) {
		this.description = description;
	}

	/**
	 * Applies the metric to a node
	 */
	@Override
	public final NumericItem getEntry(HiViewNode node, boolean createNew, boolean performAttach) {
		NumericItem entry = null;

		// A node outside the palette gets null without its attachments being read or anything
		// computed.
		if (!getPalette().accepts(node)) {
			return entry;
		}

		// calculate
		entry = node.getAttachment(this);
		// With createNew false, a node with no attachment yields null instead of a fresh
		// computation.
		if (entry == null && createNew)
			entry = computeEntry(node, performAttach);

		return entry;
	}

	@Override
	public final Object getKey() {
		return this;
	}

	@Override
	public final int hashCode() {
		return super.hashCode();
	}

	@Override
	public final boolean equals(Object obj) {
		return super.equals(obj);
	}

	public void setProperty(Object key, Object value) {
		properties.put(key, value);
	}

	public Object getProperty(Object key) {
		return properties.get(key);
	}

}
