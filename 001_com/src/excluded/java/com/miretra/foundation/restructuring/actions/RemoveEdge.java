package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hiView.EdgeNode;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;

import org.jdom2.Element;

/**
 * An action to remove a dependency from one node to
 * another.
 */
public class RemoveEdge extends EdgeOp {

  public static String typeKey = "remove-edge";

  RemoveEdge(Element element) {
    super(element);
  }

  RemoveEdge(EdgeNode dep) {
    super(dep, "Remove dependency " + dep.describe());
  }

  RemoveEdge(HiViewNode from, HiViewNode to) {
    super(from, to, "Remove dependency " + from + " to " + to);
  }

  @Override
  public String getType() {
    return "remove-edge";
  }

  @Override
  protected String applyEdgeAction(ViewTree tree, Edge edge, boolean forward) {

    HiViewNode fromNode = tree.findByEdgeKey(edge.from);

    HiViewNode toNode = tree.findByEdgeKey(edge.to);

    // Applying twice or undoing without an apply is rejected, because the extra annotation marks
    // the edge as removed.
    if (forward) {

      if (tree.getExtra(edge) != null) {
        return "Dependency deleted already: " + edge;
      }

      // We don't actually delete anything from the model. All
      // we do is add an extra annotation to the dependency.

      tree.putExtra(edge, edge);
      fromNode.addIncomingEdge(edge);

    } else {
      if (tree.getExtra(edge) == null) {
        return "Dependency not deleted so cannot undo: " + edge;
      }

      tree.removeExtra(edge);
      fromNode.removeIncomingEdge(edge);
    }

    // invalidate both ends up to their common ancestor
    HiViewNode commonAncestor = fromNode.findCommonAncestor2(toNode);
    
    HiViewNode.invalidateAncestors(fromNode, commonAncestor);
    HiViewNode.invalidateAncestors(toNode, commonAncestor);

    return null;
  }

}
