package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.Node;

/**
 * Encapsulates a specific node and its rollup counterpart
 */

class NodeRollupPair {

  final HiNodeBase hiNode;
  final Node graphNode;

  final HiViewNode rollupNode;

  final AbstractRollupBuilder builder;

  /**
   * Create with a given HiNode
   */
  NodeRollupPair(AbstractRollupBuilder builder, HiNodeBase hiNode, HiViewNode root) {
    this.builder = builder;
    this.hiNode = hiNode;
    graphNode = hiNode.getGraphNode();
    // Null when the node is not under the root or no ancestor qualifies.
    rollupNode = findRollup(hiNode, root);
  }

  /**
   * Create with a graph node; the HiNode is looked up in the tree and dropped if it is not
   * displayed or not included
   */
  NodeRollupPair(AbstractRollupBuilder builder, Node node, HiViewNode root, ViewTree visualGraph) {
    this.builder = builder;
    graphNode = node;
    // The other end may not be in the tree; rollupNode is then null.
    HiNodeBase hiNode = (HiNodeBase) visualGraph.findByEdgeKey(node);

    if (hiNode != null) {
      // Hidden or filtered nodes are treated as absent so their edges are not rolled up.
      if (!hiNode.isVisibleNode() || !builder.isIncluded(hiNode)) {
        hiNode = null;
      }
    }

    this.hiNode = hiNode;

    rollupNode = hiNode == null ? null : findRollup(hiNode, root);
  }

  /**
   * @return <code>true</code> if {@link #hiNode} == {@link #rollupNode}
   */
  boolean isDirectRollup() {
    // True when the node itself is its rollup, not one of its ancestors.
    return hiNode == rollupNode;
  }

  /**
   * Recursively walks up the hierarchy from <code>node</code> calling
   * {@link AbstractRollupBuilder#isParentOf} to find a parent node that is considered to be a
   * rollup of <code>node</code>
   */
  private HiViewNode findRollup(HiViewNode node, HiViewNode root) {
    // Stops the climb once the walk leaves the root's subtree.
    if (!node.isSelfOrDescendantOf(root)) {
      return null;
    }
    if (builder.isParentOf(node, root)) {
      return node;
    }
    // Recursion ends at the top of the hierarchy with no match.
    return node.getParent2() == null ? null : findRollup(node.getParent2(), root);
  }

  @Override
  public String toString() {
    StringBuffer message = new StringBuffer();
    message.append("Node:         ").append(graphNode).append("\n");
    message.append("HiNode:       ").append(hiNode).append("\n");
    message.append("HiNodeRollup: ").append(rollupNode);
    return message.toString();
  }
}
