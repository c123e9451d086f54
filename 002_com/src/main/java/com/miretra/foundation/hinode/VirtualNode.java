package com.miretra.foundation.hinode;

/**
 * A node that no graph element backs, such as a scope or folder made by a view
 * builder; it carries no weight of its own, only that of its children (a LeafNode,
 * which the item persister and the tangle metrics take it as).
 */
public abstract class VirtualNode extends LeafNode {

}
