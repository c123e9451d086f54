/*
 * Records the adding of a directed edge between two leaf nodes, so that it can be persisted,
 * applied and undone. Apply calls connect. It resolves both references and then either revives an
 * edge parked as transient in the model or creates and connects a new one. Undo takes the edge off
 * the source node and parks it as transient in the view so that a later apply can reuse it. Both
 * paths invalidate caches from each end up to the nodes' common ancestor.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hinode.FqnReference;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom.Element;

public class AddEdgeAction extends RestructureAction {

  public static String TYPE_NAME = "add-edge";

  protected FqnReference fromRef = null;
  protected FqnReference toRef = null;

  protected ModelNode fromNode;
  protected ModelNode toNode;
  /**
   * Set by connect to the edge that was added or revived. Undo needs it, and reset clears it.
   */
  protected Edge edge;

  /** 
   * Normal constructor
   */
  AddEdgeAction(HiNode item1, HiNode item2) {
    super("Add edge " + item1.getPathName(true) + "-->" + item2.getPathName(true));
    fromRef = new FqnReference(item1);
    toRef = new FqnReference(item2);
  }

  @Override
  public void reset() {
    super.reset();
    fromNode = null;
    toNode = null;
    edge = null;
  }

  /** 
   * Constructor for loading persisted action
   */
  AddEdgeAction(Element el) {
    super(el);
  }

  @Override
  public String getType() {
    return TYPE_NAME;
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
    if (fromRef == null)
      return "Can't add edge action because from is null";
    if (toRef == null)
      return "Can't add edge action because to is null";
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
    return connect(root, logMode, true);
  }

  @Override
  protected String undo(int logMode, boolean complete) {
    if (fromNode.isInDerivedSubtree() || toNode.isInDerivedSubtree())
      return "Cannot undo \"" + description + "\".";

    // Undo parks the removed edge as a transient keyed by itself. Connect later looks that key up
    // to tell a revivable edge from one that already exists.
    if (edge != null) {
      fromNode.removeOutgoingEdge(edge);

      fromNode.getView().putTransient(edge, edge);

      // Caches are invalidated from each endpoint only up to the shared ancestor, since nodes
      // above it see the edge as internal either way.
      HiNode common = fromNode.findCommonAncestor2(toNode);

      HiNode.invalidateCaches(fromNode, common);
      HiNode.invalidateCaches(toNode, common);
      return null;
    } else {
      return "No edge added to undo";
    }
  }

  /**
   * Resolves both nodes and adds the edge between them,
   * reusing a transient edge if one exists.
   */

  private String connect(HierarchyModel root, int mode, boolean appliedNewMode) {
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

    // An existing edge counts as a duplicate unless it is registered as transient. In that case it
    // is unregistered and reattached rather than created again.
    edge = fromNode.getGraphNode().findEdge(toNode.getGraphNode());
    if (edge != null) {
      if (root.getTransient(edge) == null)
        return "Edge already exists.";
      root.removeTransient(edge);
      fromNode.addOutgoingEdge(edge);

    } else {
      // create the edge
      edge = new Edge(fromNode.getGraphNode(), toNode.getGraphNode());

      edge.connect();
      edge.setFlags(1);
      fromNode.addOutgoingEdge(edge);
    }

    HiNode common = fromNode.findCommonAncestor2(toNode);

    HiNode.invalidateCaches(fromNode, common);
    HiNode.invalidateCaches(toNode, common);
    return null;
  }
}
