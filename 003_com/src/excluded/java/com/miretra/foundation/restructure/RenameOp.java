/*
 * Renames one hierarchy node and can undo the rename. An op is built either from a live node,
 * capturing a NodeRef and the current label, or from an XML element whose params readParams turns
 * back into the new name and a NodeRef. execute re-finds the source in the given graph, refuses a
 * name already used under the parent, then renames through a TempFolderNode's path or through the
 * node's label. undo reverses by the same route, so it relies on node and oldName set by execute.
 */
package com.miretra.foundation.restructure;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.navigatable.NavigatableItem;

import java.util.List;

import org.jdom.Element;

/**
 * <p>Description: Renames a node in the hierarchy</p>
 */

public class RenameOp extends RestructureOp {


  // properties
  public static String RENAME_TYPE = "rename";
  /**
   * source is what execute resolves; node and oldName are overwritten on each execute.
   */
  private NodeRef source = null;
  private String newName = null;
  private HierarchyNode node = null;
  private String oldName = null;

  /**
   * This constructor sets no fields of its own; source and newName come from readParams.
   */
  RenameOp(Element element) {
    super(element);
  }

  /**
   * The old label is recorded so undo can restore it.
   */
  RenameOp(HierarchyNode node, String newName) {
    super("Rename " + node.getPathString(true) + " to " + newName);
    this.node = node;
    this.oldName = node.getLabel(true);

    this.newName = newName;
    source = new NodeRef(node);
  }

  public NavigatableItem getNavigatableItem() {
    return source.toNavigatableItem();
  }

  public HierarchyNode getNode() {
    return node;
  }

  public String getType() {
    return RENAME_TYPE;
  }

  protected Element writeParams(Element element) throws Exception {
    Element params = new Element("params");
    element.addContent(params);
    params.setAttribute("name", newName);
    source.writeTo("source",params);
    return params;
  }

  void readParams() throws Exception {
    Element params = element.getChild("params");
    newName = params.getAttributeValue("name");
    source = new NodeRef(params,"source");
  }

  public String validate() {
    if (source==null) {
      return "Source cannot be null";
    }
    // A whitespace-only name such as "  " trims to "" and is rejected too.
    if (newName==null||newName.trim().equals("")) {
      return "New name cannot be empty";
    }
    return null;
  }

  protected String execute(Graph graph) throws Exception {
    // Passing false means a missing node is reported rather than created.
    node =  source.resolve(graph,false);
    if (node==null) {
      return "Source not found.";
    }

    // check we don't have the same name
    List sibs = node.getParent2().getChildren();
    for (int i=0;i<sibs.size();i++) {
      HierarchyNode sib = (HierarchyNode)sibs.get(i);
      if (sib.getLabel(true).equals(newName)) {
        return "Parent already has a node with this name.";
      }
    }

    // Taken from the node just resolved, replacing the constructor's value, so undo restores this
    // graph's label.
    oldName = node.getLabel(true);

    // A temp folder is renamed by changing its path.
    if (node.getUserObject() instanceof TempFolderNode) {
      ((TempFolderNode)node.getUserObject()).setPath(newName);
      return null;
    }

    if (node.setLabel(newName)) {
      return null;
    }
    else {
      return "Rename failed.";
    }

  }

  protected String undo() throws Exception {
    // A temp folder renamed through setPath is restored the same way.
    if (node.getUserObject() instanceof TempFolderNode) {
      ((TempFolderNode)node.getUserObject()).setPath(oldName);
      return null;
    }
    if (node.setLabel(oldName)) {
      return null;
    }
    else {
      return "Rename failed.";
    }
  }



}
