package com.miretra.foundation.restructuring;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hinode.EdgeItem;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;

import org.jdom.Element;

/**
 * An action that removes a dependency in the model. It can recreate it's own changes to the model
 * after being reset i.e. it can resolve the objects it acts upon due to its construction
 * parameters.
 * 
 *
 */
public class RemoveEdge extends AbstractEdgeAction {
  public static String typeName = "remove-edge";

  RemoveEdge(Element logCommand) {
    super(logCommand);
  }

  RemoveEdge(EdgeItem item) {
    super(item, "Remove dependency " + item.toString());
  }

  RemoveEdge(HiNode from, HiNode to) {
    super(from, to, "Remove dependency " + from + " to " + to);
  }

  /** Results in type name "remove-edge" */
  @Override
  public String getType() {
    return "remove-edge";
  }

  /**
   * Forward applies the removal, backward reverts it; the model's transient map records removed
   * edges, so removing twice or undoing an unremoved edge returns an error.
   */
  @Override
  protected String applyToEdge(HierarchyModel model, Edge edge, boolean forward) {

    HiNode from = model.getNodeFor(edge.from);
    HiNode to = model.getNodeFor(edge.to);

    if (forward) {
      if (model.getTransient(edge) != null) {
        return "Dependency deleted already: " + edge;
      }
      model.putTransient(edge, edge);
      from.addIncomingEdge(edge);
    } else {
      if (model.getTransient(edge) == null) {
        return "Dependency not deleted so cannot undo: " + edge;
      }
      model.removeTransient(edge);
      from.removeIncomingEdge(edge);
    }

    // invalidate any caches
    HiNode common = from.findCommonAncestor2(to);
    // Both ends are invalidated, each up to the common ancestor.
    HiNode.invalidateCaches(from, common);
    HiNode.invalidateCaches(to, common);

    return null;
  }
}
