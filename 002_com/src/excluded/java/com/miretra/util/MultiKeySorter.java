/*
 * Sorts a collection by several extracted keys. Each item's keys are computed once and wrapped in
 * a SortEntry, the entries are sorted, and the items are copied into a new list, reversed when
 * descending. The extractor array sets the key priority.
 */
package com.miretra.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MultiKeySorter {

	private KeyExtractor[] keyExtractors = new KeyExtractor[0];
	private boolean ascending = true;
	private long lastSortMillis = 0;

	public MultiKeySorter() {
	}

	public MultiKeySorter(KeyExtractor keyExtractor) {
		setKeyExtractor(keyExtractor);
	}

	public MultiKeySorter(KeyExtractor[] keyExtractors) {
		setKeyExtractors(keyExtractors);
	}

	public void setKeyExtractor(KeyExtractor keyExtractor) {
		setKeyExtractors(new KeyExtractor[]{keyExtractor});
	}

	public void setKeyExtractors(KeyExtractor[] keyExtractors) {
		if (keyExtractors == null)
			throw new IllegalArgumentException();
		// The array is kept as passed, so later changes to it affect later sorts.
		this.keyExtractors = keyExtractors;
	}

	public void setAscending(boolean b) {
		ascending = b;
	}

	public boolean isAscending() {
		return ascending;
	}

	public List sort(Collection items) {
		long sortStart = System.currentTimeMillis();
		List sortEntries = new ArrayList(items.size());
		Iterator it = items.iterator();
		while (it.hasNext()) {
			Object item = it.next();
			Comparable[] keys = new Comparable[keyExtractors.length];
			for (int i = 0; i < keyExtractors.length; i++) {
				keys[i] = keyExtractors[i].extractKey(item);
			}
			sortEntries.add(new SortEntry(this, item, keys));
		}
		// Collections.sort is stable, so items with equal keys keep their input order; with no
		// extractors every entry ties.
		Collections.sort(sortEntries);

		List list = new ArrayList(sortEntries.size());
		int n = sortEntries.size();
		for (int i = 0; i < n; i++) {
			SortEntry entry = (SortEntry) sortEntries.get(i);
			// Descending mode inserts each item at index 0, reversing the whole ascending order,
			// ties included: A, B, C becomes C, B, A.
			if (ascending)
				list.add(entry.item);
			else
				list.add(0, entry.item);
		}
		// Records how long the whole sort took in wall-clock milliseconds.
		lastSortMillis = System.currentTimeMillis() - sortStart;
		return list;
	}

}
