/*
 * Moves one node of the hierarchy model under a new parent, optionally renaming it, as a
 * replayable and undoable restructuring step. Each end is held as an FqnReference plus an optional
 * child name and type, so writeParams can save the action to XML, loadFromElement can rebuild it,
 * and apply can resolve it again against a model. apply fills sourceNode, sourceOldParent and
 * oldName, and undo needs these to drop the node back and restore its name. reset clears the
 * resolved nodes, so the next apply must resolve them again.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.FqnReference;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom.Element;

/**
 * Move a node to a new parent. New name is optional.
 *
 */
public class MoveNode extends RestructureAction {

  public static String typeName = "move";

  private FqnReference source = null;
  /**
   * When sourceChild is set, source refers to the parent and the moved node is its child of that
   * name and type; to and toChild pair up the same way.
   */
  private String sourceChild = null;
  private String sourceChildType = null;
  private FqnReference to = null;
  private String toChild = null;
  private String toChildType = null;
  private String newName = null;
  /**
   * Apply-time state that undo reads; reset clears sourceNode, sourceOldParent and toNode but
   * leaves oldName as it is.
   */
  private HiNode sourceNode = null;
  private HiNode sourceOldParent = null;
  private HiNode toNode = null;
  private String oldName = null;

  MoveNode(Element element) {
    super(element);
  }

  MoveNode(HiNode nodeSource, String childSource, String childSourceType, HiNode nodeTo,
      String childTo, String childToType) {
    // this(...) must come first, so the description is built before the child fields are set; the
    // delegated constructor stores references to nodeSource and nodeTo, which act as parents when
    // child names are given.
    this("Move " + childSource + " in " + nodeSource.getLabel(true) + " to " + childTo + " in "
        + nodeTo.getLabel(true), nodeSource, nodeTo);

    toChild = childTo;
    toChildType = childToType;
    sourceChild = childSource;
    sourceChildType = childSourceType;
  }

  MoveNode(HiNode nodeSource, HiNode nodeTo, String childTo, String childToType) {
    this("Move " + nodeSource.getLabel(true) + " to " + childTo + " in " + nodeTo.getLabel(true), nodeSource,
        nodeTo);
    toChild = childTo;
    toChildType = childToType;
  }

  MoveNode(HiNode nodeSource, String childSource, String childSourceType, HiNode nodeTo) {
    this("Move " + childSource + " in " + nodeSource.getLabel(true) + " to " + nodeTo.getLabel(true), nodeSource,
        nodeTo);
    sourceChild = childSource;
    sourceChildType = childSourceType;
  }

  public MoveNode(HiNode nodeSource, HiNode nodeTo) {
    this("Move " + nodeSource.getLabel(true) + " to " + nodeTo.getLabel(true), nodeSource, nodeTo);
  }

  /**
   * Only this constructor sets newName; the node-based constructors leave it null, so apply keeps
   * the node's current name.
   */
  MoveNode(FqnReference from, FqnReference to, String name) {
    super("Move " + from.fqn + " to " + to.fqn + " as " + name);
    this.source = from;
    this.to = to;
    this.newName = name;
  }

  /**
   * Shared by the node-based constructors; it keeps the live nodes and also builds FqnReferences
   * to them, so writeParams works before any apply.
   */
  private MoveNode(String desc, HiNode nodeSource, HiNode nodeTo) {
    super(desc);
    this.sourceNode = nodeSource;
    this.toNode = nodeTo;
    source = new FqnReference(nodeSource);
    to = new FqnReference(nodeTo);
  }

  @Override
  public void reset() {
    super.reset();
    sourceNode = null;
    sourceOldParent = null;
    toNode = null;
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
    // Reads sourceNode's current parent, so after apply it is the destination; sourceNode must
    // have been set by a node-based constructor or by apply.
    return sourceNode.getParent2();
  }

  @Override
  protected Element writeParams(Element root) {

    Element elParams = new Element("params");
    root.addContent(elParams);

    // Optional attributes are written only when set, and loadFromElement mirrors this by leaving a
    // field null when its attribute is absent.
    source.writeTo("source", elParams);
    if (sourceChild != null)
      elParams.setAttribute("sourceChild", sourceChild);
    if (sourceChildType != null)
      elParams.setAttribute("sourceChildType", sourceChildType);

    to.writeTo("to", elParams);
    if (toChild != null)
      elParams.setAttribute("toChild", toChild);
    if (toChildType != null)
      elParams.setAttribute("toChildType", toChildType);

    if (newName != null) {
      elParams.setAttribute("newName", newName);
    }
    return elParams;
  }

  @Override
  public String getDescriptionText() {
    if (source == null) {
      return "Source cannot be null";
    }

    if (to == null) {
      return "To's parent cannot be null";
    }

    return null;
  }

  @Override
  void loadFromElement() {

    // Expects the params child that writeParams produced.
    Element elParams = element.getChild("params");
    source = new FqnReference(elParams, "source");
    String temp = elParams.getAttributeValue("sourceChild");
    if (temp != null) {
      sourceChild = temp;
    }
    temp = elParams.getAttributeValue("sourceChildType");
    if (temp != null) {
      sourceChildType = temp;
    }
    to = new FqnReference(elParams, "to");

    temp = elParams.getAttributeValue("toChild");
    if (temp != null) {
      toChild = temp;
    }
    temp = elParams.getAttributeValue("toChildType");
    if (temp != null) {
      toChildType = temp;
    }
    temp = elParams.getAttributeValue("newName");
    if (temp != null) {
      newName = temp;
    }
  }

  @Override
  protected String apply(HierarchyModel logicalModel, int cycle) {

    // Each end resolves in two steps: find the referenced node, then, if a child name is set, look
    // up that child inside it; when a child name is set, a failure in the first step is reported
    // as the parent not being found.
    sourceNode = source.findNode(logicalModel, cycle, false);
    if (sourceNode == null) {
      if (sourceChild != null) {
        return "Source's parent not found.";
      }
      return "Source not found.";
    }

    if (sourceChild != null) {
      sourceNode = RestructuringHelper.findChild(sourceNode, sourceChild, sourceChildType);
      if (sourceNode == null) {
        return "Could not find child " + sourceChild + " in " + source;
      }
    }

    toNode = to.findNode(logicalModel, cycle, false);
    if (toNode == null) {
      if (toChild != null) {
        return "To's parent not found.";
      }
      return "To not found.";
    }

    if (toChild != null) {
      toNode = RestructuringHelper.findChild(toNode, toChild, toChildType);
      if (toNode == null) {
        return "Could not find child " + toChild + " in " + to;
      }
    }

    // Checked only once both ends have resolved.
    if (!toNode.canHaveChildren()) {
      return "To node cannot contain children";
    }

    // The old parent must be captured before drop moves the node, or undo would have no place to
    // return it to.
    sourceOldParent = sourceNode.getParent2();
    String result = sourceNode.drop(toNode, newName);
    // A rename is tried only when drop succeeded and newName differs from the current name; moving
    // node "a" with newName "a" records no oldName and renames nothing.
    if ((result == null) && (newName != null) && !newName.equals(sourceNode.getName(true))) {

      oldName = sourceNode.getName(true);
      if (!sourceNode.setCustomName(newName))
        result = "Rename failed.";
    }
    return result;
  }

  @Override
  protected String undo(int cycle, boolean btAdvancing) {
    // undo depends on the state apply left; a node inside a derived subtree is refused with the
    // action's description.
    if ((sourceNode == null) || sourceNode.isInDerivedSubtree()) {
      return "Cannot undo \"" + description + "\".";
    }

    if ((sourceNode == null) || (sourceOldParent == null)) {
      return "Undo move failed.";
    }

    // oldName is null unless apply renamed, in which case drop gets null and no rename follows.
    String result = sourceNode.drop(sourceOldParent, oldName);
    if (result != null) {
      return result;
    }

    if ((oldName == null) || sourceNode.setCustomName(oldName))
      return null;
    return "Rename failed.";
  }
}
