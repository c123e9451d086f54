/*
 * HashMap from a name or path string joined directly to a type, mapped to items. The Path methods
 * key by getName(true), the AltPath methods by describe(true), putByPrefix by a caller-given
 * string, and containsPair by a given name and type, so putByPrefix with a name matches a later
 * containsPath check.
 */
package com.miretra.foundation.action;

import com.miretra.foundation.views.Item;

import java.util.HashMap;

/**
 * Index of items keyed by name (or path) plus type.
 */
public class ElementIndex extends HashMap {
	
	public Item putByPrefix(String prefix, Item node) {
		return (Item)super.put(prefix+node.getType(), node);
	}

	public Item putByPath(Item node) {
		return (Item)super.put(node.getName(true)+node.getType(), node);
	}

	public Item removeByPath(Item node) {
		return (Item)super.remove(node.getName(true)+node.getType());
	}

	public Item putByAltPath(Item node) {
		return (Item)super.put(node.describe(true)+node.getType(), node);
	}

	public Item removeByAltPath(Item node) {
		return (Item)super.remove(node.describe(true)+node.getType());
	}

	public boolean containsPath(Item node) {
		return super.containsKey(node.getName(true)+node.getType());
	}

	public boolean containsPair(String name, String type) {
		return super.containsKey(name+type);
	}

}
