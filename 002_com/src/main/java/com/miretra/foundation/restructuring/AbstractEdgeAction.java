/*
 * Identifies one graph edge by its source and target nodes and hands it to a subclass to change,
 * both on apply and on undo. The two FqnReference fields are the persisted state. They are set by
 * a constructor or read back by loadFromElement, and writeParams stores them. Apply and undo both
 * run resolveEdge. It looks both nodes up again in a model, checks that each is a leaf, finds the
 * existing edge between them and passes it to applyToEdge. The appliedNewMode flag is true on
 * apply and false on undo.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hinode.EdgeItem;
import com.miretra.foundation.hinode.FqnReference;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom.Element;

/**
 * A superclass for edge actions. 
 *
 */

public abstract class AbstractEdgeAction extends RestructureAction {

  protected FqnReference fromRef = null;
  protected FqnReference toRef = null;

  /**
   * Resolved nodes are filled in by resolveEdge and cleared by reset. Undo reads both of them, so
   * it depends on an earlier apply in this instance having resolved them.
   */
  protected ModelNode fromNode;
  protected ModelNode toNode;

  /** 
   * Normal constructor
   */
  AbstractEdgeAction(EdgeItem edge, String actionDescription) {
    super(actionDescription);
    // The edge's node at index 0 becomes the from side and the node at index 1 becomes the to
    // side.
    fromRef = new FqnReference(edge.getNode((byte)0));
    toRef = new FqnReference(edge.getNode((byte)1));
  }

  /** 
   * Constructor for loading persisted action
   */
  AbstractEdgeAction(Element el) {
    // The references stay null here until loadFromElement reads them from the "params" child.
    super(el);
  }

  /** 
   * Constructor for action description text
   */
  AbstractEdgeAction(HiNode item1, HiNode item2, String actionDescription) {
    super(actionDescription);
    fromRef = new FqnReference(item1);
    toRef = new FqnReference(item2);
  }

  @Override
  public void reset() {
    super.reset();
    fromNode = null;
    toNode = null;
  }

  @Override
  public HiNode getModelItem() {
    return fromNode;
  }

  @Override
  public NavigatableItem getNavigatable() {
    return fromRef.toNavigatableItem();
  }

  @Override
  protected Element writeParams(Element el) {
    Element nel = new Element("params");
    el.addContent(nel);

    fromRef.writeTo("from", nel);
    toRef.writeTo("to", nel);
    return nel;
  }

  @Override
  public String getDescriptionText() {
    // Null means the action is valid; otherwise the message names the missing reference.
    if (fromRef == null)
      return "Can't process edge action because from is null";
    if (toRef == null)
      return "Can't process edge action because to is null";
    return null;
  }

  @Override
  void loadFromElement() {
    Element params = element.getChild("params");
    fromRef = new FqnReference(params, "from");
    toRef = new FqnReference(params, "to");
  }

  @Override
  protected String apply(HierarchyModel root, int logMode) {
    return resolveEdge(root, logMode, true);
  }

  @Override
  protected String undo(int logMode, boolean complete) {
    // An edge with either end inside a derived subtree is refused. Otherwise the edge is resolved
    // again in the from node's own view, with appliedNewMode set to false.
    if (fromNode.isInDerivedSubtree() || toNode.isInDerivedSubtree())
      return "Cannot undo \"" + description + "\".";

    return resolveEdge(fromNode.getView(), logMode, false);
  }

  /**
 * @return null if edge was resolved, error message otherwise
 */
  private String resolveEdge(HierarchyModel root, int mode, boolean appliedNewMode) {
    // fromNode is assigned before the to lookup runs, so a failed to lookup still leaves fromNode
    // set from this call.
    HiNode hi1 = fromRef.findNode(root, mode, false);
    if (hi1 == null)
      return "Source node not found.";
    if (!hi1.isLeaf())
      return "Source node is not an entity node.";
    fromNode = (ModelNode)hi1;

    HiNode hi2 = toRef.findNode(root, mode, false);
    if (hi2 == null)
      return "To node not found.";
    if (!hi2.isLeaf())
      return "To node is not an entity node.";
    toNode = (ModelNode)hi2;

    Edge edge = fromNode.getGraphNode().findEdge(toNode.getGraphNode());
    if (edge != null) {
      return applyToEdge(root, edge, appliedNewMode);
    } else {
      return "Edge between from and to not found.";
    }
  }

  /**
   * Applies the action to the edge between fromNode and toNode.
   */
  protected abstract String applyToEdge(HierarchyModel root, Edge edge, boolean appliedNewMode);

}
