package com.miretra.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * A class for sorting artifacts.
 * </p>
 * <p>
 * This is generally implemented by extracting key values for each element in a
 * collection, using key extractors that are registered in the filter, and then
 * sorting the values based on the keys extracted.
 * </p>
 * <p>
 * The class can be customised by either subclassing or by implementing the
 * {@link KeyExtractor}interface and then adding one or more such classes that
 * are capable of extracting the relevant keys from the objects being used.
 * </p>
 * 
 */
public class NodeFilter {

	/** automatically extract the keys for the specified object as appropriate */
	public static interface KeyExtractor {
		Comparable extract(Object node_);
	}

	/**
	 * Pairs an item with its extracted keys. Keys are compared in extractor order, and a null key
	 * sorts before any value.
	 */
	private class CompositeKey implements Comparable {

		final Object item;

		final Comparable[] parts;

		CompositeKey(Object item_,Comparable[] parts_){
			this.item = item_;
			this.parts = parts_;
		}

		/* (non-Javadoc)
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		public int compareTo(Object o_) {
			CompositeKey other = (CompositeKey)o_;
			// Both key arrays have the same length within one sort() call, because all of them
			// come from the same extractors.
			for (int i = 0; i < parts.length; i++) {
				int lot_;
				Comparable left = parts[i];
				Comparable right = other.parts[i];
				if (left == null && right == null) {
					lot_ = 0;
				} else if (left == null) {
					lot_ = -1;
				} else if (right == null) {
					lot_ = 1;
				} else {
					lot_ = parts[i].compareTo(other.parts[i]);
				}
				if (lot_ != 0) {
					return lot_;
				}
			}
			return 0;
		}

	}

	private KeyExtractor[] keys_ = new KeyExtractor[0];

	private boolean ascending_ = true;

	private long lastSortDuration_ = 0;

	public NodeFilter() {
	}

	public NodeFilter(KeyExtractor key_) {
		setKey(key_);
	}

	public NodeFilter(KeyExtractor[] keys_) {
		setKeys(keys_);
	}

	public void setKey(KeyExtractor key_) {
		setKeys(new KeyExtractor[] { key_ });
	}

	public void setKeys(KeyExtractor[] key_) {
		if (key_ == null) {
			throw new IllegalArgumentException();
		}
		// The array is stored as given, not copied.
		keys_ = key_;
	}

	public KeyExtractor[] getKeys() {
		return keys_;
	}

	public void setAscending(boolean ascending_) {
		this.ascending_ = ascending_;
	}

	public boolean isAscending() {
		return ascending_;
	}

	public List sort(Collection input_) {

		long start_ = System.currentTimeMillis();

		List result_ = new ArrayList(input_.size());
		for (Object item_ : input_) {
			// With no extractors every key array is empty and compares equal, so items keep their
			// input order (reversed when descending).
			Comparable[] composite_ = new Comparable[keys_.length];
			for (int i = 0; i < keys_.length; i++) {
				composite_[i] = keys_[i].extract(item_);
			}
			result_.add(new CompositeKey(item_,composite_));
		}
		
		// Collections.sort is stable, so items with equal keys keep their input order in the
		// ascending result.
		Collections.sort(result_);
		
		List stripped_ = new ArrayList(result_.size());
		for (int i = 0; i < result_.size(); i++) {
			CompositeKey item_ = (CompositeKey)result_.get(i);
			if (ascending_) {
				stripped_.add(item_.item);
			} else {
				// Inserting at the front reverses the ascending result, so items with equal keys
				// also come out in reverse input order.
				stripped_.add(0,item_.item);
			}
		}
		
		lastSortDuration_ = System.currentTimeMillis() - start_;
		
		return stripped_;
	}

	/**
	 * Return the time taken to sort the last list of collections (immediately
	 * after the sort method was called)
	 * 
	 */
	public long getLastSortDuration() {
		return lastSortDuration_;
	}
}
