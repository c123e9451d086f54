/*
 * Builds a tree of collectors that each write into an XML context: subclasses implement collect2,
 * and collectChildren hands every child, in insertion order, a child Context of the given element.
 * Each collector holds string settings (including the verbose flag), an ordered list of filters
 * and a maximum count, which acceptWithinMax checks before any filter. The addChild variants apply
 * the given setting to the child before appending it and return the child so calls can be chained.
 */
package com.miretra.util.xml;

import com.miretra.util.options.MapOptions;
import com.miretra.util.options.Options;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public abstract class Collector {

	/**
	 * Same key string the verbose accessors below read and write on the settings.
	 */
	public static final String verboseKey = "verbose";

	private final List children = new ArrayList();

	private final Options settings = new MapOptions();

	private final List filters = new ArrayList();

	/**
	 * Starts unlimited; setMaxCount keeps it above zero by mapping zero or negative input to
	 * Integer.MAX_VALUE.
	 */
	private int maxCount = Integer.MAX_VALUE;

	public abstract void collect2(Context c) throws Exception;

	public final int childCount() {
		return this.children.size();
	}

	public final Collector getChild2(int idx) {
		return (Collector) this.children.get(idx);
	}

	public final Collector addChild(Collector child) {
		this.children.add(child);
		return child;
	}

	public final Collector addChildWithMax(Collector child, int maxCount) {
		child.setMaxCount(maxCount);
		this.children.add(child);
		return child;
	}

	public final Collector addChildVerbose(Collector child, boolean verbose) {
		child.setVerbose(verbose);
		this.children.add(child);
		return child;
	}

	public final Collector addChildWithFilter(Collector child, Filter filter) {
		if (filter != null) {
			child.addFilter(filter);
		}

		this.children.add(child);
		return child;
	}

	public final Collector addChildVerboseMax(Collector child, boolean verbose, int maxCount) {
		child.setVerbose(verbose);
		child.setMaxCount(maxCount);
		this.children.add(child);
		return child;
	}

	public final Options getSettings() {
		return this.settings;
	}

	public final boolean isVerbose() {
		return this.getSettings().getBoolean("verbose", false);
	}

	public final boolean isVerboseDefault(boolean dflt) {
		return this.getSettings().getBoolean("verbose", dflt);
	}

	public final void setVerbose(boolean verbose) {
		this.getSettings().setBoolean("verbose", verbose);
	}

	public final int getMaxCount() {
		return this.maxCount;
	}

	/**
	 * A value of zero or less means no limit.
	 */
	public final void setMaxCount(int maxCount) {
		this.maxCount = maxCount > 0 ? maxCount : Integer.MAX_VALUE;
	}

	public int filterCount() {
		return this.filters.size();
	}

	public Filter getFilter(int idx) {
		return (Filter) this.filters.get(idx);
	}

	public void addFilter(Filter filter) {
		this.filters.add(filter);
	}

	public void removeFilter(Filter filter) {
		this.filters.remove(filter);
	}

	protected final boolean accept(Object o) {
		// Passing -1 means the count check never rejects, since maxCount is always positive, so
		// only the filters decide.
		return this.acceptWithinMax(o, 0 - 1);
	}

	/**
	 * A count equal to maxCount still passes: with maxCount 3, count 3 goes on to the filters and
	 * count 4 is rejected. Filters run in insertion order and the first refusal stops the loop.
	 */
	protected final boolean acceptWithinMax(Object o, int count) {
		if (this.maxCount > 0 && count > this.maxCount) {
			return false;
		}
		else {
			Iterator i = this.filters.iterator();

			while (i.hasNext()) {
				if (((Filter) i.next()).accept(o) == false) {
					return false;
				}
			}

			return true;
		}
	}

	/**
	 * Each child gets its own Context built from this one, so a plain putParam by one child does
	 * not reach its siblings.
	 */
	protected final void collectChildren(Context c, Element subroot) throws Exception {
		for (int i = 0; i < this.childCount(); ++i) {
			this.getChild2(i);
			this.getChild2(i).collect2(c.child(subroot));
		}

	}

	protected void configure(Element configElement) throws Exception {}

	/**
	 * Empty or null input makes the substring call throw, and the input is then returned
	 * unchanged, e.g. "" gives "" while "abc" gives "Abc".
	 */
	protected static String capitalize(String s) {
		try {
			return new String(s.substring(0, 1).toUpperCase() + s.substring(1));
		}
		catch (Exception e) {
			return s;
		}
	}

	protected final void setLongAttribute(Element element, String name, long value) {
		XmlUtils.setAttribute(element, name, String.valueOf(value));
	}

	protected final void setBooleanAttribute(Element element, String name, boolean value) {
		XmlUtils.setAttribute(element, name, String.valueOf(value));
	}

	protected final void setDoubleAttribute(Element element, String name, double value) {
		XmlUtils.setAttribute(element, name, value);
	}

	protected final void setNumberAttribute(Element element, String name, Number value) {
		XmlUtils.setAttribute(element, name, value);
	}

	protected final void setAttribute(Element element, String name, Object value) {
		XmlUtils.setAttribute(element, name, value);
	}

	protected final Element getChildElement(Element parent, String tag) {
		return XmlUtils.createChild(parent, tag);
	}

	protected final Element appendElement(Element parent, Element child) {
		return XmlUtils.appendChild(parent, child);
	}
}
