/*
 * Records an undoable action that joins two model nodes with an edge. Each endpoint is kept as an
 * FqnSnapshot, so the action can be written to XML, read back and resolved against a tree later.
 * Apply resolves both snapshots and requires both endpoints to be stateful. It then either
 * restores an existing edge that carries a tree attribute or creates and registers a new edge with
 * weight 1. Finally it invalidates each endpoint up to their common ancestor. Undo works only on
 * the nodes and edge that the last apply stored, so apply must run first.
 */
package com.miretra.foundation.action;

import com.miretra.foundation.views.FqnSnapshot;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ModelNode;
import com.miretra.foundation.graph.Edge;

import org.jdom.Element;

/**
 * <p>
 * Title: AddEdgeAction.java
 * </p>
 *
 */
public class AddEdgeAction extends Action2 {

  public static String TYPE = "add-edge";

  protected FqnSnapshot from = null; // source can be null

  protected FqnSnapshot to = null; // target can be null

  /**
   * These are the endpoints and edge resolved by the last apply. Reset clears them, and undo reads
   * them.
   */
  protected ModelNode fromNode, toNode;

  protected Edge edge;

  AddEdgeAction(Element aElem) {
    super(aElem);
  }

  AddEdgeAction(Item aFrom, Item aTo) {

    super("Add edge " + aFrom.getPath(true) + "-->" + aTo.getPath(true));
    this.from = new FqnSnapshot(aFrom);
    this.to = new FqnSnapshot(aTo);
  }

  public void reset() {

    super.reset();
    fromNode = toNode = null;
    edge = null;
  }

  public String getType() {
    return TYPE;
  }

  public Item getNode() {
    return this.fromNode;
  }

  public com.miretra.foundation.navigatable.NavigatableItem getNavigatableItem() {
    return this.from.toNavigatableItem();
  }

  protected Element writeParams(Element aElem) throws Exception {

    Element param = new Element("params");
    aElem.addContent(param);

    this.from.writeTo("from", param);
    this.to.writeTo("to", param);

    return param;
  }

  public String validate() {
    if (this.from == null) { return "Can't add edge action because from is null";
    }
    if (this.to == null) { return "Can't add edge action because to is null";
    }
    return null;
  }

  /**
   * Reads back the from and to snapshots stored under the params child that writeParams writes.
   */
  void loadParams() throws Exception {
    Element e = this.element.getChild("params");
    this.from = new FqnSnapshot(e, "from");
    this.to = new FqnSnapshot(e, "to");
  }

  protected String doApply(ItemTree views, int level) throws Exception {
    return addEdge(views, level, true);
  }

  protected String doUndo(int level) throws Exception {

    // Undo is refused while either endpoint is missing or attached.
    if (this.fromNode == null || this.toNode == null || this.fromNode.isAttached() || this.toNode.isAttached()) { return "Cannot undo \"" + this.description + "\".";
    }

    if (this.edge != null) {

      fromNode.removeOutgoingLink(this.edge);
      fromNode.getView().updateEdges(edge, edge);
      // Invalidation stops at the common ancestor, so it covers both branches between the
      // endpoints and that ancestor.
      Item commonParent = fromNode.findCommonAncestor2(toNode);
      Item.invalidateUp(fromNode, commonParent);
      Item.invalidateUp(toNode, commonParent);

      return null;
    }

    return "No edge added to undo";

  }

  /**
   * Does the work of connecting two nodes with an edge
   * 
   * @param views
   *        tree model
   * @param level
   *        to search attached items for
   * @return error message of null
   */
  private String addEdge(ItemTree views, int level, boolean addEdge) {

    Item fNode = from.findItem(views, level, false);

    if (fNode == null) { return "Source node not found.";
    }

    if (!fNode.isStateful()) { return "Source node is not an entity node.";
    }
    // fromNode is stored before the target is checked. If the target lookup fails, fromNode stays
    // set while toNode is null, and undo then refuses.
    this.fromNode = (ModelNode) fNode;

    Item tNode = to.findItem(views, level, false);

    if (tNode == null) { return "To node not found.";
    }

    if (!tNode.isStateful()) { return "To node is not an entity node.";
    }

    this.toNode = (ModelNode) tNode;
    edge = fromNode.getElement2().findEdge(toNode.getElement2());

    if (edge != null) {

      // An existing edge with no tree attribute counts as live, so adding it again fails. An edge
      // that carries an attribute is restored by clearing the attribute and relinking it to the
      // source.
      if (views.getAttribute(edge) == null) {
        return "Edge already exists.";
      }
      else {
        views.removeAttribute(this.edge);
        fromNode.addOutgoingLink(this.edge);
      }
    }
    else {

      this.edge = fromNode.getElement2().getOrCreateEdge(toNode.getElement2());
      edge.from.graph.registerEdge(this.edge);
      edge.setWeight(1);

      // link the from-model-node to the created edge
      fromNode.addOutgoingLink(this.edge);
    }

    Item commonParent = fromNode.findCommonAncestor2(toNode);
    Item.invalidateUp(fromNode, commonParent);
    Item.invalidateUp(toNode, commonParent);

    return null;
  }

}
