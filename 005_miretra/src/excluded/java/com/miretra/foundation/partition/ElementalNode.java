package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.views.Item;
import com.miretra.util.keys.Keyed;

import java.util.HashMap;
import java.util.Map;

/**
 * Graph node that wraps a item or relationship in the basic project. 
 *
 */
public class ElementalNode extends Node implements ElementalItem {

  /**
   * The flags that describe interesting relations on each end of the
   * elemental node.
   */
  private final RelationKind flags;

  private Map attributes = null;

  /**
   * Package-private, so nodes are created only from this package.
   */
  ElementalNode(Graph graphParam,  Keyed obj) {
    super(graphParam, obj);
    flags = new RelationKind();
  }

  /**
   * Returns the relation flags for this node.
   */
  public RelationKind getFlags() {
    return flags;
  }

  public void putAttribute(Object key, Object value) {

    // Created on the first put; until then getAttribute returns null.
    if (attributes == null) {
      attributes = new HashMap(1);
    }

    attributes.put(key, value);
  }

  public Object getAttribute(Object key) {
    return attributes == null ? null : attributes.get(key);
  }


	public Item getHiNode(boolean required) {
		// Returns the content only when it is an Item.
		if (content instanceof Item) 
			return (Item)content;
		
		// With required false, a non-Item content gives null instead of an exception.
		if (required)
			throw new IllegalStateException("ElementalNode::getHiSource() failed becaused the elemental node does not wrap a hinode");
		
		return null;  // optional
	}

	/**
	 * Saves a hierarchy-independent data structure ID for an elemental node
	 * @param key hi-view instance that will be using this ID number
	 * @param i index number
	 */
	public void setIndex(HierarchyView key, int i) {
		// The view instance is the key, so each view keeps its own index on the same node. This
		// uses the same map as putAttribute.
		putAttribute(key, new Integer(i));
	}

	/**
	 * Retrieves a hierarchy-independent data structure ID for a given hi-view
	 * instance
	 */
	public int getIndex(HierarchyView key) {

		Integer i = (Integer) getAttribute(key);

		// -1 means no index has been set for that view.
		return i != null ? i.intValue() : -1;
	}

}
