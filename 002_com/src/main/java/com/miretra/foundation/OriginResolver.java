/*
 * Maps the wrapper objects used by views, rankings, partitions and trees back to the HiNode they
 * stand for. It also translates a node into the matching node of another hierarchy view.
 */
package com.miretra.foundation;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HiNodeHolder;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.ranking.RankedItem;
import com.miretra.foundation.ranking.TangleGroup;
import com.miretra.foundation.layering.PatternRenderer;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.partition.EntityNode;
import com.miretra.foundation.tree.ObjectTreeNode;

import javax.swing.tree.DefaultMutableTreeNode;

public class OriginResolver {
  /**
   * Recurses through holders, tree nodes and graph nodes until it reaches a HiNode or a terminal
   * case. A DefaultMutableTreeNode whose user object is a Node holding a HiNode resolves in three
   * calls. Type checks run in order, and unknown types and null give null.
   */
  public static HiNode findOrigin(Object obj) {
    if (obj == null)
      return null;
    if (obj instanceof EntityNode)
      return findOrigin(((EntityNode) obj).getGraphNode());
    if (obj instanceof HiNode)
      return (HiNode) obj;
    if (obj instanceof TangleGroup)
      return ((TangleGroup) obj).root;
    if (obj instanceof RankedItem)
      return ((RankedItem) obj).item;
    if ((obj instanceof HiNodeHolder))
      return findOrigin(((HiNodeHolder) obj)
          .getNode());
    if (obj instanceof DefaultMutableTreeNode)
      return findOrigin(((DefaultMutableTreeNode) obj)
          .getUserObject());
    if (obj instanceof ObjectTreeNode)
      return findOrigin(((ObjectTreeNode) obj).getUserObject());
    if (obj instanceof Node)
      return findOrigin(((Node) obj).item);
    if (obj instanceof LayeringCell) {
      LayeringCell cell = (LayeringCell) obj;
      // A cell resolves to its pattern's model, or to null if the pattern or model is missing.
      if (cell.getPattern() == null || cell.getPattern().getModel() == null) {
        return null;
      } else {
        return cell.getPattern().getModel();
      }
    } else {
      return null;
    }
  }

  /**
   * A node already in mappedView is returned as is. Otherwise it is looked up by key, then by the
   * name aggregationMapper gives, split with the view's separator. The result is null when both
   * fail.
   */
  public static HiNode resolveOrigin(HiNode currentNode, HierarchyModel mappedView,
      PatternRenderer aggregationMapper) {
    // If node is not the correct view, try to find a node in the other view
    HiNode node = currentNode;
    if (node.getView() != mappedView) {
      // Try to find node in the mapped view
      node = mappedView.getNodeFor(node.getKey(), false);

      // If not found, translate it via aggregationMapper
      if (node == null) {
        node = mappedView
            .findNodeByName(aggregationMapper.describe(currentNode), mappedView.provider.separator());
      }
    }
    return node;
  }

}
