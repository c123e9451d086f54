package com.miretra.foundation.views;

import com.miretra.util.Sorter;

/**
 * General superclass for key generators used in sorting.
 */
public abstract class SortKeys implements Sorter.KeyGenerator {

	/**
	 * Default sorter: count first, then name.
	 * 
	 * @see Sorter
	 */
	public static Sorter defaultSorter() {
		// Counts first, then names, ignoring children and parents in names.
		return countingSorter(true, true);
	}

	/**
	 * Sorts by name only.
	 * 
	 * @see #countingSorter(boolean, boolean)
	 */
	public static Sorter keySorter(boolean ignoreChildren, boolean ignoreParents) {
		Sorter.KeyGenerator[] strats = new Sorter.KeyGenerator[] { new CharacterSortKey(
		ignoreChildren, ignoreParents) };

		return new Sorter(strats);
	}

	/**
	 * Sorts by count, then by name.
	 */
	public static Sorter countingSorter(boolean ignoreChildren,
			boolean ignoreParents) {
		// Key generators are listed in priority order: count, then name as the tie-break.
		Sorter.KeyGenerator[] strats = new Sorter.KeyGenerator[] { new CountSortKey(), new CharacterSortKey(
		ignoreChildren, ignoreParents) };

		return new Sorter(strats);
	}

	/**
	 * Converts presented objects into Comparable objects.
	 */
	public Comparable toSortKey(Object o) {
		// Holders are keyed by their item; other comparables pass through and anything else sorts
		// by its toString.
		if (o == null)
			return null;
		else if (o instanceof ItemHolder) {
			Item n = ((ItemHolder)o).getItem();
			return n == null ? null : keyOf(n);
		} else if (o instanceof Comparable)
			return (Comparable)o;
		else
			return o.toString();
	}

	/**
	 * Returns a Comparable that can be compared with other key Objects using
	 * Collections.sort() method.
	 */
	public abstract Comparable keyOf(Item n);

	public static class CountSortKey extends SortKeys {

		public Comparable keyOf(Item n) {
			return new Integer(n.getItemCount());
		}
	}

	public static class CharacterSortKey extends SortKeys {

		final boolean stripChildren;
		final boolean stripParents;

		public CharacterSortKey(boolean stripChildren, boolean stripParents) {
			this.stripChildren = stripChildren;
			this.stripParents = stripParents;
		}

		public Comparable keyOf(Item n) {
			return n.getSortName(stripChildren, stripParents);
		}
	}

	public static class MetricSortKey extends SortKeys {

		final MetricSpec metric;

		public MetricSortKey(MetricSpec metric) {
			this.metric = metric;
		}

		public Comparable keyOf(Item n) {
			ItemValue val = n.getAttribute(metric);
			// Items without a numeric value get a null key.
			return val == null || val.getNumber() == null ? null : new Double(val
					.getNumber().doubleValue());
		}
	}
}
