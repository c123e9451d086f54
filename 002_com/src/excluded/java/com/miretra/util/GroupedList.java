/*
 * Buckets Describable items by group key into ItemGroup lists, then orders the buckets by each
 * group's text, which is the key followed by the item count. Callers read groups by index or print
 * each group with its items beneath it, optionally cut off after a given index.
 */
package com.miretra.util;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupedList {

	private final List groups;

	public GroupedList(Collection items) {
		Map map = new HashMap();
		Iterator it = items.iterator();
		while (it.hasNext()) {
			Describable item = (Describable) it.next();
			// Items with equal keys, including a null key, share one group in input order; a
			// non-Describable item throws ClassCastException.
			ItemGroup group = (ItemGroup) map.get(item.getGroupKey());
			if (group == null) {
				group = new ItemGroup(this);
				map.put(item.getGroupKey(), group);
			}
			group.add(item);
		}
		this.groups = new ArrayList(map.values());
		Collections.sort(groups);
	}

	public int size() {
		return groups.size();
	}

	public ItemGroup getGroup(int index) {
		return (ItemGroup) groups.get(index);
	}

	public void printGroups(PrintStream out) {
		printGroups(out, Integer.MAX_VALUE);
	}

	public void printGroups(PrintStream out, int max) {
		for (int i = 0; i < groups.size(); i++) {
			ItemGroup group = getGroup(i);
			out.println(group);
			for (int j = 0; j < group.size(); j++) {
				out.print("   ");
				// The check comes before printing, so with max 2 the items at indexes 0, 1 and 2
				// print and index 3 prints the etc marker instead.
				if (j > max) {
					out.println(" ...  etc");
					break;
				}
				out.println(group.getItem(j));
			}
		}
	}

}
