/*
 * Gives a node in the hierarchy model a new custom name as a replayable, undoable action. The
 * target is an FqnReference, optionally narrowed to a named child of a given type. writeParams and
 * loadFromElement persist these values. apply resolves them, rejects a sibling name/type clash and
 * records oldName, and undo sets oldName back. reset drops node and oldName so that they are taken
 * afresh on the next apply.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.FqnReference;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.navigatable.NavigatableItem;

import java.util.Iterator;

import org.jdom.Element;

/**
 * Rename a node in the model. Renaming with an empty name is disallowed.
 * 
 */
public class RenameNode extends RestructureAction {

  public static String typeName = "rename";

  /** load time */
  FqnReference source = null;
  String newName = null;

  /** apply time */
  HiNode node = null;

  /**
   * need to know which child to rename. Null if the node itself is to be renamed
   */
  String sourceChildName = null;
  String sourceChildType = null;

  String oldName = null;

  RenameNode(Element element) {
    super(element);
  }

  RenameNode(FqnReference source, String newName) {
    super("Rename " + source.fqn + " to " + newName);
    this.newName = newName;
    this.source = source;
  }

  /**
   * oldName is taken here as well, but apply overwrites it when it runs.
   */
  RenameNode(HiNode node, String newName) {
    super("Rename " + node.getLabel(true) + " to " + newName);
    this.node = node;
    this.oldName = node.getName(true);
    this.newName = newName;
    this.source = new FqnReference(node);
  }

  /**
   * Here source refers to the parent and the child is picked by name and type during apply; node
   * stays null until then.
   */
  RenameNode(HiNode node, String sourceChildName, String sourceChildType, String newName) {
    super("Rename " + sourceChildName + " in " + node.getLabel(true) + " to " + newName);
    this.newName = newName;
    this.source = new FqnReference(node);
    this.sourceChildName = sourceChildName;
    this.sourceChildType = sourceChildType;
  }

  /** Called when scrapping this prior to replay */
  @Override
  public void reset() {
    super.reset();
    node = null;
    oldName = null;
  }

  @Override
  public NavigatableItem getNavigatable() {
    return source.toNavigatableItem();
  }

  @Override
  public String getType() {
    return typeName;
  }

  @Override
  public HiNode getModelItem() {
    return node;
  }

  @Override
  protected Element writeParams(Element root) {
    Element elParams = new Element("params");
    root.addContent(elParams);

    // The name is written on every save, while the child attributes are written only when set.
    elParams.setAttribute("name", newName);
    source.writeTo("source", elParams);
    if (sourceChildName != null)
      elParams.setAttribute("sourceChildName", sourceChildName);
    if (sourceChildType != null)
      elParams.setAttribute("sourceChildType", sourceChildType);

    return elParams;
  }

  @Override
  void loadFromElement() {
    Element element = this.element.getChild("params");
    newName = element.getAttributeValue("name");
    source = new FqnReference(element, "source");
    if (element.getAttributeValue("sourceChildName") != null)
      sourceChildName = element.getAttributeValue("sourceChildName");
    if (element.getAttributeValue("sourceChildType") != null)
      sourceChildType = element.getAttributeValue("sourceChildType");
  }

  @Override
  public String getDescriptionText() {
    if (source == null) {
      return "Source cannot be null";
    }
    // Whitespace-only names count as empty, so "  " is rejected as well as "".
    if ((newName == null) || newName.trim().equals("")) {
      return "New name cannot be empty";
    }
    return null;
  }

  @Override
  protected String apply(HierarchyModel logicalModel, int cycle) {

    node = source.findNode(logicalModel, cycle, false);
    if (node == null) {
      return "Source not found.";
    }

    if (sourceChildName != null) {
      node = RestructuringHelper.findChild(node, sourceChildName, sourceChildType);
      if (node == null) {
        return "Could not find child " + sourceChildName + " in " + source;
      }
    }

    // check if any child of parent node conflicts type and name
    for (Iterator i = node.getParent2().getChildNodes().iterator(); i.hasNext();) {
      HiNode peer = (HiNode) i.next();
      // Every child of the parent is compared, the node itself included, so renaming a node to its
      // current name with its own type is reported as a clash.
      if (peer.getName(true).equals(newName) && (peer.getTypeName().equals(node.getTypeName()))) {
        return "Parent already has a node of this name/type.";
      }
    }

    // Recorded only after the lookups and the clash check pass, so a failed apply leaves oldName
    // unchanged.
    oldName = node.getName(true);

    if (node.setCustomName(newName))
      return null;
    return "Rename failed.";
  }

  @Override
  protected String undo(int cycle, boolean btAdvancing) {
    // undo uses node and oldName from apply and is refused when the node lies in a derived
    // subtree.
    if (node.isInDerivedSubtree())
      return "Cannot undo \"" + description + "\".";
    if (node.setCustomName(oldName))
      return null;
    return "Undo rename failed.";
  }
}
