/*
 * Base class for ops that act on an existing edge between two nodes. The source and target are
 * kept as NodeRefs, taken from an Edge's endpoints or read from "from" and "to" params. execute
 * resolves both against a graph and requires each to be graph-backed. It then looks up the graph
 * edge from source to target and hands it to the subclass's applyToEdge with create set to true.
 */
package com.miretra.foundation.restructure;

import com.miretra.foundation.filter.Edge;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom.Element;

/**
 * <p>Description: Abstract superclass for restructures that act on the edge between two nodes</p>
 */

public abstract class EdgeOp extends RestructureOp {

  /**
   * Persistent references to the endpoints; both must be set for validate to return null.
   */
  protected NodeRef from = null;
  protected NodeRef to = null;

  EdgeOp(Element element) {
    super(element);
  }

  EdgeOp(Edge e, String title) {
    super(title);
    // endpoint 0 is the source, endpoint 1 the target
    this.from = new NodeRef(e.endpoint((byte) 0));
    this.to = new NodeRef(e.endpoint((byte) 1));
  }

  public NavigatableItem getNavigatableItem() {
    return from.toNavigatableItem();
  }

  protected Element writeParams(Element element) throws Exception {
    Element params = new Element("params");
    element.addContent(params);
    from.writeTo("from",params);
    to.writeTo("to",params);
    return params;
  }

  public String validate() {
    if (from==null) {
      return "Can't process edge action because from is null";
    }
    if (to==null) {
      return "Can't process edge action because to is null";
    }
    return null;
  }

  /**
   * Live endpoints filled in by resolveEdge, so applyToEdge can use them; fromEntity is set even
   * when resolving the target then fails.
   */
  protected GraphBackedNode fromEntity;
  protected GraphBackedNode toEntity;

  void readParams() throws Exception {
    Element params = element.getChild("params");
    this.from = new NodeRef(params,"from");
    this.to = new NodeRef(params,"to");
  }

  protected String execute(Graph graph) throws Exception {
    return resolveEdge(graph, true);
  }

  /**
   * Subclasses that support undo must override this, since the base version always throws.
   */
  protected String undo() throws Exception {
    throw new RuntimeException("Not implemented");
  }

  /**
   * Resolves the source before the target without creating folders, and returns the first failure
   * found; a null result from here means applyToEdge itself returned null.
   */
  private String resolveEdge(Graph graph, boolean create) {

    // from
    HierarchyNode fromNode =
        from.resolve(graph, false);
    if (fromNode==null) {
      return "Source node not found.";
    }
    else if (!(fromNode instanceof GraphBackedNode)) {
      return "Source node is not an entity node.";
    }
    else {
      fromEntity = (GraphBackedNode)fromNode;
    }

    // to
    HierarchyNode toNode =
        to.resolve(graph, false);
    if (toNode==null) {
      return "To node not found.";
    }
    else if (!(toNode instanceof GraphBackedNode)) {
      return "To node is not an entity node.";
    }
    else {
      toEntity = (GraphBackedNode)toNode;
    }

    // The lookup is directional, going from the source's graph node to the target's, so an edge
    // that only runs the other way is reported as not found.
    com.miretra.foundation.graph.GraphEdge edge = fromEntity.getGraphNode().getEdgeTo(toEntity.getGraphNode());
    if (edge!=null) {
      // The message returned by applyToEdge is passed back to the caller.
      return applyToEdge(graph, edge, create);
    } else {
      return "Edge between from and to not found.";
    }

  }

  protected abstract String applyToEdge(Graph graph, com.miretra.foundation.graph.GraphEdge edge, boolean create);

}
