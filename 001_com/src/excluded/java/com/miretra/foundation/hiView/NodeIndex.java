package com.miretra.foundation.hiView;

import java.util.HashMap;

/**
 * Keys are a name followed by the kind, so one name can hold one node per kind.
 */
public class NodeIndex extends HashMap<String, HiViewNode> {
	
	/**
	 * Stores a node under the given key followed by the node's kind.
	 * 
	 * @param key The key prefix. 
	 * @param node The node to store.
	 */
	public HiViewNode putWithSuffix(String key, HiViewNode node) {
		return super.put(key + node.getType(), node);
	}

	public HiViewNode putNode(HiViewNode node) {
		return super.put(node.getPathName(true) + node.getType(), node);
	}

	public HiViewNode putByBase(HiViewNode node) {
		// putByBase and removeNode use the display name while putNode and containsNode use the
		// path name, so the pair must agree for a node.
		return super.put(node.getDisplayName(true) + node.getType(), node);
	}

	public HiViewNode removeNode(HiViewNode node) {
		return super.remove(node.getDisplayName(true) + node.getType());
	}

	public boolean containsNode(HiViewNode node) {
		return super.containsKey(node.getPathName(true) + node.getType());
	}

	public boolean containsKey(String name, String what) {
		return super.containsKey(name + what);
	}

}
