package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.FqnDescriptor;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom2.Element;

/**
 * An action for moving one node to inside another, optionally from or to a
 * named child.
 */
public class MoveAction extends RestructuringAction {

  public static String typeKey = "move";

  private FqnDescriptor source = null;

  private String sourceChild = null;
  private String sourceChildType = null;

  private FqnDescriptor target = null;

  private String targetChild = null;
  private String targetChildType = null;

  private String newName = null;

  /**
   * Despite the name, this holds the resolved node being moved, which is a child when sourceChild
   * is set. It is set by the node constructors or by resolveSource, and cleared by reset.
   */
  private HiViewNode sourceParent = null;
  /**
   * The moved node's parent before the move. Only doApply sets it, so undo needs an earlier apply.
   */
  private HiViewNode sourceParentBefore = null;

  private HiViewNode targetParent = null;

  /**
   * This holds an old name, for undo - only set if the source node's label had to be changed (ie. rename) at action
   * time after the move
   */
  private String oldName = null;

  MoveAction(Element element) {

    super(element);
  }

  /**
   * Create a move action to move a named child of one node into a named child of another
   * 
   * @param source
   *          the node holding the source child
   * @param sourceChild
   *          the name of the child of source that is moved
   * @param target
   *          the node holding the target child
   * @param targetChild
   *          the name of the child of target that receives the move
   */
  MoveAction(HiViewNode source, String sourceChild, String sourceChildType, HiViewNode target, String targetChild,
      String targetChildType) {

    this("Move " + sourceChild + " in " + source.getPathName(true) + " to " + targetChild + " in "
        + target.getPathName(true), source, target);

    this.targetChild = targetChild;
    this.targetChildType = targetChildType;

    this.sourceChild = sourceChild;
    this.sourceChildType = sourceChildType;
  }

  /**
   * Another variant - here we move source into the named child of target
   * 
   * @param source
   * @param target
   * @param targetChild
   */
  MoveAction(HiViewNode source, HiViewNode target, String targetChild, String targetChildType) {

    this("Move " + source.getPathName(true) + " to " + targetChild + " in " + target.getPathName(true), source, target);

    this.targetChild = targetChild;
    this.targetChildType = targetChildType;
  }

  /**
   * Another variant - here we move the named child of source into target
   * 
   * @param source
   * @param sourceChild
   * @param target
   */
  MoveAction(HiViewNode source, String sourceChild, String sourceChildType, HiViewNode target) {

    this("Move " + sourceChild + " in " + source.getPathName(true) + " to " + target.getPathName(true), source, target);

    this.sourceChild = sourceChild;
    this.sourceChildType = sourceChildType;
  }

  /**
   * Create a move action to move source into target
   */
  public MoveAction(HiViewNode source, HiViewNode target) {

    this("Move " + source.getPathName(true) + " to " + target.getPathName(true), source, target);
  }

  /**
   * Create a move action from descriptors, with a new name
   */
  MoveAction(FqnDescriptor source, FqnDescriptor target, String newName) {

    super("Move " + source.fqn + " to " + target.fqn + " as " + newName);

    this.source = source;
    this.target = target;
    this.newName = newName;
  }

  /**
   * Shared constructor for the node based variants
   */
  private MoveAction(String name, HiViewNode source, HiViewNode target) {
    super(name);

    this.sourceParent = source;
    this.targetParent = target;

    this.source = new FqnDescriptor(source);
    this.target = new FqnDescriptor(target);
  }

  @Override
  public void reset() {
    super.reset();
    sourceParent = null;
    sourceParentBefore = null;
    targetParent = null;
  }

  @Override
  public NavigatableItem getNavigatable() {
    return source.toNavigatableItem();
  }

  @Override
  public String getSource() {
    return source != null ? source.fqn : null;
  }

  @Override
  public String getType() {
    return typeKey;
  }

  /**
   * Get the parent of the resolved source node
   */
  @Override
  public HiViewNode getSourceNode() {
    // Returns the parent of the node in sourceParent, which after a move is the new parent. It
    // throws if the source has not been resolved.
    return sourceParent.getParent2();
  }

  @Override
  protected Element storeParams(Element parentElement) {
    Element child = new Element("params");
    parentElement.addContent(child);

    source.writeXml("source", child);

    // The optional child fields are written only when set. readParams treats a missing attribute
    // as leaving the field unchanged.
    if (sourceChild != null) {
      child.setAttribute("sourceChild", this.sourceChild);
    }

    if (sourceChildType != null) {
      child.setAttribute("sourceChildType", this.sourceChildType);
    }

    // The target is stored under "to", and readParams reads it back with the same key.
    target.writeXml("to", child);

    if (targetChild != null) {
      child.setAttribute("toChild", this.targetChild);
    }

    if (targetChildType != null) {
      child.setAttribute("toChildType", this.targetChildType);
    }

    if (newName != null) {
      child.setAttribute("newName", this.newName);
    }

    return child;
  }

  @Override
  public String validate() {

    if (source == null) {
      return "Source cannot be null";
    }

    if (target == null) {
      return "To's parent cannot be null";
    }

    return null;
  }

  @Override
  void readParams() {
    Element child = element.getChild("params");

    // Expects the "params" child that storeParams writes.
    source = new FqnDescriptor(child, "source");

    String sourceChildStr = child.getAttributeValue("sourceChild");
    if (sourceChildStr != null) {
      this.sourceChild = sourceChildStr;
    }

    String sourceChildTypeStr = child.getAttributeValue("sourceChildType");
    if (sourceChildTypeStr != null) {
      this.sourceChildType = sourceChildTypeStr;
    }

    target = new FqnDescriptor(child, "to");

    String targetChildStr = child.getAttributeValue("toChild");
    if (targetChildStr != null) {
      this.targetChild = targetChildStr;
    }

    String targetChildTypeStr = child.getAttributeValue("toChildType");
    if (targetChildTypeStr != null) {
      this.targetChildType = targetChildTypeStr;
    }

    String name = child.getAttributeValue("newName");

    if (name != null) {
      newName = name;
    }

  }

  @Override
  public String resolveSource(ViewTree viewTree, int influence) {

    // The descriptor resolves the node that holds the named child. The child is then looked up by
    // name and type.
    this.sourceParent = this.source.resolveNode(viewTree, influence, false);

    if (this.sourceParent == null) {
      return (this.sourceChild != null ? "Source's parent not found." : "Source not found.");
    }

    if (sourceChild != null) {
      this.sourceParent = RestructuringUtil.findChild(this.sourceParent, sourceChild, sourceChildType);

      if (this.sourceParent == null) {
        return "Could not find child " + sourceChild + " in " + this.source;
      }
    }

    // search for the target
    this.targetParent = target.resolveNode(viewTree, influence, false);

    if (this.targetParent == null) {
      return (this.targetChild != null ? "To's parent not found." : "To not found.");
    }

    // find potential role
    if (targetChild != null) {

      this.targetParent = RestructuringUtil.findChild(this.targetParent, targetChild, targetChildType);

      if (this.targetParent == null) {
        return "Could not find child " + targetChild + " in " + this.target;
      }
    }

    // Checked after any child lookup, so it applies to the node that actually receives the move.
    if (!this.targetParent.allowsChildren()) {
      return "To node cannot contain children";
    }

    return null;
  }

  @Override
  protected String doApply(ViewTree viewTree, int influence) {

    // The source and target are resolved again on every apply, so the move uses nodes from the
    // current tree.
    String errorMessage = resolveSource(viewTree, influence);
    if (errorMessage != null) {
      return errorMessage;
    }

    // Captured before moveTo so that undo can move the node back here.
    this.sourceParentBefore = this.sourceParent.getParent2();

    // move, passing the new name if we have one
    errorMessage = sourceParent.moveTo(targetParent, newName);

    // possible rename
    if (errorMessage == null && newName != null && !newName.equals(sourceParent.getDisplayName(true))) {
      oldName = sourceParent.getDisplayName(true);
      if (!sourceParent.setCustomName(newName)) {
        errorMessage = "Rename failed.";
      }
    }

    return errorMessage;
  }

  /**
   * Do the undo of the move action.
   * 
   * @param influence
   * @param bottomUp
   * @return null if ok or an error message if not.
   */
  @Override
  protected String doUndo(int influence, boolean bottomUp) {

    if (sourceParent == null || sourceParent.isRelocatable()) {
      return "Cannot undo \"" + description + "\".";
    }

    // sourceParentBefore is null unless doApply ran since the last reset.
    if (sourceParent == null || sourceParentBefore == null) {
      return "Undo move failed.";
    }

    // The node is moved back under its old label, then the custom name is restored for the case
    // where the move did not apply it.
    String errorMessage = sourceParent.moveTo(sourceParentBefore, oldName);

    if (errorMessage == null) {
      if (oldName != null) {
        if (!sourceParent.setCustomName(oldName)) {
          errorMessage = "Rename failed.";
        }
      }
    }

    return errorMessage;
  }
}
