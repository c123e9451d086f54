package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.browser.common.columns.ItemRowModel;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: TaggedSeeker </p>
 * <p>Description: Provides a seeker that locates tagged items in the item tree.</p>
 */
public class TaggedSeeker extends BaseSeeker {

	/** 
	 * We don't care about any columns.
	 */
	protected void buildView(ItemRowModel view) {
		// nothing happens here.
		}

	/** 
	 * Fills the ItemList with the items that have the tag marker set.
	 */
	protected List findMatches(ItemTree tree) {

		List ans = new ArrayList();	// create a list for the answer
		collectTagged(tree.root, ans);
		return ans;
		}	

	/**
	 * Returns the label to be used by the toggle button.
	 */
	public String toString() {
		return "Tagged items";
		}

	/**
	 * Collect all of the tagged items by traversing the project structure.
	 * 
	 * @param item the item to inspect
	 * @param accumulator the list of tagged items
	 **/
	private void collectTagged(Item item, List accumulator) {
		// does this item have the tag marker set?
		if (item.getMarker(2) == 1) {
			accumulator.add(item);
			}
		// Every descendant is visited, so tagged items under untagged parents are still found.
		for (Item child : (List<Item>) item.getChildren()) {
			collectTagged(child, accumulator);
			}
	 	}
	}
