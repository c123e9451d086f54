package com.miretra.foundation.action;

import com.miretra.foundation.views.Edge;
import com.miretra.foundation.views.Relationship;

import java.util.List;

import org.jdom.Element;

public class RemoveGroupEdgesAction extends CompositeAction {

  public static String TYPE = "group-edge-remove";

  /**
   * Creates this op with the given element
   * 
   * @param aElem
   */
  RemoveGroupEdgesAction(Element aElem) {
    // Sub-actions are restored later by CompositeAction.loadParams.
    super(aElem);
  }

  /**
   * Adds an op to remove each edge of the given relationship
   * 
   * @param relationship
   *        whose edges are removed
   */
  RemoveGroupEdgesAction(Relationship relationship) {

    // One RemoveEdgeAction per edge, in getRelations order; the label uses getCount, read once
    // here.
    super("Remove " + relationship.getCount() + " dependencies");

    for (Edge edge : (List<Edge>) relationship.getRelations())
      actions.addAction(new RemoveEdgeAction(edge));

  }

  public String getType() {
    return TYPE;
  }

}
