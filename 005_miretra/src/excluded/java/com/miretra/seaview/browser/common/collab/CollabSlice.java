package com.miretra.seaview.browser.common.collab;

import com.miretra.foundation.views.HasNode;
import com.miretra.foundation.views.Item;
import com.miretra.util.Interval;

import java.util.Set;

/**
 * A snapshot of collaboration metrics meta-data around a selected node.
 */
public class CollabSlice implements HasNode {

	private final CollabSlicer slicer;
	
	private final Item item;

	private final Interval layout;
	
	private final CollabSet[] sets;

	/**
	 * Should be created by {@link CollabSlicer#computeSlice(Item)} only
	 * 
	 * @param sets
	 *            the sets to wrap up into a slice with the given item
	 */
	CollabSlice(CollabSlicer slicer, Item item, Set[] sets) {
		this.slicer = slicer;
		this.item = item;
		// One CollabSet per type, with the array index as the type. The passed array must hold at
		// least MAX_INDEX sets in CollabSet order.
		this.sets = new CollabSet[CollabSlicer.MAX_INDEX];
		for (int i = 0; i < this.sets.length; i++) {
			this.sets[i] = new CollabSet(this, i, sets[i]);
		}
		// Measured once here, so the interval is fixed for this slice. This runs on whichever
		// thread builds the slice.
		this.layout = SizeCalculator.getInstance().measure(item);
	}

	/**
	 * The slicer used to generate this slice
	 */
	public CollabSlicer getSlicer() {
		return slicer;
	}

	/**
	 * The item being sliced upon
	 */
	public Item getItem() {
		return item;
	}
	
	/**
	 * The HasNode view of the same item.
	 */
	public Item getNode(){
		return item;
	}
	
	/**
	 * The interval the item takes up, as computed by the
	 * {@link SizeCalculator}. Scaled 0..1.
	 */
	public Interval getLayout(){
		return layout;
	}

	/**
	 * The collaboration metric indexed by the static constants of
	 * CollabSet.
	 */
	public CollabSet getSet(int set) {
		return sets[set];
	}

}
