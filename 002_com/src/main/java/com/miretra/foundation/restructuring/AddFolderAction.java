/*
 * Records the creation of a named child node under a parent, persisting only the parent reference
 * and the name. Apply resolves the parent again in the given model, rejects parents that cannot
 * hold children and names already used by the same kind, then builds the node with createNode and
 * attaches it. Subclasses change the node type through createNode and getKindName. Undo detaches
 * the node this instance created, so it relies on an earlier apply in the same instance.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.FqnReference;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.scope.FolderKey;
import com.miretra.foundation.scope.ScopeNode;
import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.util.exceptions.AbandonedException;

import org.jdom.Element;

/**
 * An Action specifying the creation of a ScopeNode
 */

public class AddFolderAction extends RestructureAction {

  public static String TYPE_NAME = "add-folder";

  /* persistent data */
  protected FqnReference parentRef;
  /**
   * Runtime only: the parent and created node are not written by writeParams and are cleared by
   * reset.
   */
  protected String nodeName = null;

  private HiNode parent = null;
  private HiNode createdNode = null;

  /** 
   * Constructor for loading persisted action
   */
  AddFolderAction(Element el) {
    super(el);
  }

  /** 
   * Constructor for default description
   */
  AddFolderAction(HiNode par, String kindName) {
    this("Add " + kindName + " to " + par.getPathName(true), par, kindName);
  }

  /**
   * The parent is kept at once, but apply replaces it with a fresh lookup through parentRef.
   */
  AddFolderAction(String desc, HiNode par, final String folderName) {
    super(desc);
    this.parent = par;
    this.parentRef = new FqnReference(par);
    this.nodeName = folderName;
  }

  @Override
  public void reset() {
    super.reset();
    parent = null;
    createdNode = null;
  }

  /**
   * returns the Navigatable for the parent of the created Folder
   */
  @Override
  public NavigatableItem getNavigatable() {
    return parentRef.toNavigatableItem();
  }

  public HiNode getCreatedNode() {
    return createdNode;
  }

  @Override
  public HiNode getModelItem() {
    return getCreatedNode();
  }

  @Override
  public String getType() {
    return TYPE_NAME;
  }

  /**
   * We don't keep a reference to the created node
   */
  @Override
  protected Element writeParams(Element el) {
    Element nel = new Element("params");
    el.addContent(nel);

    // store node name
    nel.setAttribute("name", nodeName);
    // store parent
    parentRef.writeTo("parent", nel);

    return nel;
  }

  @Override
  public String getDescriptionText() {
    if (parentRef == null)
      return "Parent cannot be null";
    // A name made only of whitespace is rejected the same way as a missing one.
    if (nodeName == null || nodeName.trim().equals(""))
      return "New name cannot be empty";

    return null;
  }

  @Override
  void loadFromElement() {
    // Reads the same "name" attribute and "parent" reference that writeParams writes.
    Element parentel = element.getChild("params");
    nodeName = parentel.getAttributeValue("name");
    parentRef = new FqnReference(parentel, "parent");
  }

  @Override
  protected String apply(HierarchyModel root, int logMode) {
    try {
      parent = parentRef.findNode(root, logMode, false);
      if (parent == null)
        return "Parent not found.";
      if (!parent.canHaveChildren())
        return "Parent cannot contain children";

      // The duplicate check uses getKindName, so a subclass checks for clashes only among nodes of
      // its own kind.
      if (RestructuringHelper.containsNamedItem(parent, nodeName, getKindName(), null)) {
        return "Node with name " + nodeName + " already exists in " + parent + ".";
      }

      createdNode = createNode(root);
      parent.addChild(createdNode);
      return null;
    } catch (AbandonedException ex) {
      return "Create node abandoned as name not unique.";
    }
  }

  protected HiNode createNode(HierarchyModel root) {
    // A root parent reference produces a key with a null parent fqn.
    if (parentRef.root) {
      return new ScopeNode(new FolderKey(root.root, null, nodeName, root.provider.separator()));
    }
    return new ScopeNode(new FolderKey(root.root, parentRef.fqn, nodeName, root.provider.separator()));
  }
  
  protected String getKindName() {
    return "folder";
  }

  @Override
  public boolean equals(Object object) {
    // created nodes are only compared when both actions have one
    if (super.equals(object)) {
        // Created nodes decide equality only when both actions have one; otherwise equality from
        // the superclass is enough.
        if (object instanceof AddFolderAction && createdNode!=null &&
                ((AddFolderAction)object).createdNode!=null)
                return createdNode.equals(((AddFolderAction)object).createdNode);
        return true;
    }
    return false;
  }

  @Override
  protected String undo(int logMode, boolean complete) {
    // Undo with no created node succeeds without doing anything. A node in a derived subtree is
    // refused, and a failed detach is reported.
    if (createdNode == null) // nothing performed, so nothing to undo
      return null;

    if (createdNode.isInDerivedSubtree())
      return "Cannot undo \"" + description + "\".";

    if (createdNode.detach())
      return null;

    return "Undo of create node failed.";
  }

  public HiNode getCreatedNodeRef() {
    return this.createdNode;
  }
}
