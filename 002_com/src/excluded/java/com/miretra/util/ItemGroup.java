/*
 * One bucket of Describable items owned by a GroupedList, named after its first item's key and
 * display name.
 */
package com.miretra.util;

import java.text.NumberFormat;
import java.util.ArrayList;

public class ItemGroup extends ArrayList implements Comparable {
	final GroupedList owner;

	ItemGroup(GroupedList owner) {
		this.owner = owner;
	}

	public Describable getHead() {
		return (Describable) get(0);
	}

	public String getKey() {
		Describable head = getHead();
		return head != null ? head.getGroupKey() : "undefined";
	}

	public String getDisplayName() {
		Describable head = getHead();
		return head != null ? head.getDisplayName() : "undefined";
	}

	public int compareTo(Object obj) {
		// Orders by the text "key (count)", so groups sort mainly by key; the count uses the
		// default locale's integer format, so 1234 may print as 1,234.
		return obj == null ? 1 : toString().compareTo(obj.toString());
	}

	public String toString() {
		return getKey() + " (" + NumberFormat.getIntegerInstance().format(size()) + ")";
	}

	/**
	 * alias of size() to return count
	 */
	public int getCount() {
		return size();
	}

	public Describable getItem(int index) {
		return (Describable) get(index);
	}

}
