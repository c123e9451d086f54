/*
 * Removes a node from the hierarchy and can put it back. The op keeps a NodeRef to the node for
 * saving, and optionally an onlyIfEmpty flag. execute resolves the reference, records the node's
 * current parent, refuses a node with children when the flag is set, and then calls remove. undo
 * adds the node back under the recorded parent if that parent is still attached.
 */
package com.miretra.foundation.restructure;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom.Element;

/**
 * <p>Description: Removes a node (or deletes it)</p>
 */

public class RemoveNodeOp extends RestructureOp {


  // properties
  public static String REMOVE_NODE_TYPE = "remove-node";

  // source node
  private NodeRef source = null;

  // only delete if empty
  private boolean onlyIfEmpty = false;
  /**
   * Live node and parent; they are set by the node constructor and set again by execute, and undo
   * depends on both.
   */
  private HierarchyNode node = null;
  private HierarchyNode parentNode = null;

  RemoveNodeOp(Element element) {
    super(element);
  }

  RemoveNodeOp(HierarchyNode node) {
    // Delegates with onlyIfEmpty false.
    this(node,false);
  }

  RemoveNodeOp(HierarchyNode node, boolean onlyIfEmpty) {
    super("Remove " + node.getPathString(true));
    this.node = node;
    this.parentNode = node.getParent2();
    
    source = new NodeRef(node);
  }

  public NavigatableItem getNavigatableItem() {
    return source.toNavigatableItem();
  }

  public HierarchyNode getNode() {
    return node;
  }

  public String getType() {
    return REMOVE_NODE_TYPE;
  }

  protected Element writeParams(Element element) throws Exception {
    Element params = new Element("params");
    element.addContent(params);
    source.writeTo("source",params);
    // The attribute is written only when the flag is true; readParams keeps the default false when
    // it is absent.
    if (onlyIfEmpty) {
      params.setAttribute("onlyIfEmpty", new Boolean(onlyIfEmpty).toString());
    }
    return params;
  }

  void readParams() throws Exception {
    Element params = element.getChild("params");
    this.source = new NodeRef(params,"source");
    String empty = params.getAttributeValue("onlyIfEmpty");
    if (empty!=null) {
      // Boolean(String) gives true only for "true", in any letter case, so any other value leaves
      // the flag false.
      onlyIfEmpty = (new Boolean(empty)).booleanValue();
    }
  }

  protected String execute(Graph graph) throws Exception {
    node =  source.resolve(graph,false);
    if (node==null) {
      return "Source not found.";
    }
    // The parent is captured before remove so that undo knows where to add the node back.
    parentNode = node.getParent2();

    if (onlyIfEmpty&&node.getChildren().size()>0) {
      return "Non empty source cannot be removed in this case.";
    }

    if (node.remove()) {
      return null;
    }
    else {
      return "Removal failed.";
    }

  }

  protected String undo() throws Exception {
    // Re-adding is refused once the recorded parent itself is no longer attached.
    if (parentNode.isAttached()) {
      parentNode.addChild(node);
      return null;
    }
    else {
      return "Parent is not attached.";
    }
  }

  public String validate() {
    if (source==null) {
      return "Source cannot be null";
    }
    return null;
  }
}
