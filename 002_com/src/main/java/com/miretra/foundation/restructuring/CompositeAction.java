/*
 * Groups child actions so they run as one: apply executes them in order, and undo reverts them in
 * reverse order. Success means at least one child succeeded, and apply records which children did
 * so that undo reverts only those. Persistence nests each child's stored element in a
 * "composite-set" element. Loading rebuilds the children through RSOpFactory before asking each to
 * load its own params. Subclasses decide through isEmptyAllowed whether a composite with no
 * children is valid.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public abstract class CompositeAction extends RestructureAction {

  public final ActionSet children = new ActionSet();

  /** Children that succeeded in the last apply; null when apply has not run in this instance. */
  private List<RestructureAction> appliedChildren;

  /** 
   * Constructor for loading persisted action
   */
  CompositeAction(Element el) {
    super(el);
  }

  /**
   * Normal constructor for subclasses
   */
  CompositeAction(String description) {
    super(description);
  }

  @Override
  public void reset() {
    super.reset();

    // Reset runs through every child so that nested composites clear their resolved state too.
    for (RestructureAction action : children.actions) {
      action.reset();
    }
  }

  protected boolean isEmptyAllowed() {
    return false;
  }

  /**
   * @return a flattened List of only the leaf Actions
   */
  public List<RestructureAction> getLeafActions() {
    // Leaves are collected depth first, in child order.
    List<RestructureAction> list = new ArrayList();
    for (RestructureAction action : children.actions) {
      if (action instanceof CompositeAction)
        list.addAll(((CompositeAction) action).getLeafActions());
      else
        list.add(action);
    }

    return list;
  }

  @Override
  public String getDescriptionText() {
    // The first child that reports an error decides the result.
    if (children.getActions().size() == 0 && !isEmptyAllowed()) {
      return "Composite action set empty";
    }

    String text;
    for (Iterator iterator = children.getActions().iterator(); iterator.hasNext(); ) {
        text = ((RestructureAction)iterator.next()).getDescriptionText();
      if (text != null)
        return text;
    }
    return null;
  }

  @Override
  protected final Element writeParams(Element el) {
    Element setel = new Element("composite-set");
    el.addContent(setel);

    // An empty, disallowed set throws here, whereas getDescriptionText only returns a message.
    if (children.getActions().size() == 0 && !isEmptyAllowed())
      throw new IllegalStateException("Composite action has no actions!!!");
    for (RestructureAction action : children.getActions())
      action.storeTo(setel);

    return setel;
  }

  @Override
  void loadFromElement() {
    children.clear();
    // A missing element or "composite-set" leaves the children empty without the emptiness check
    // being run.
    if (element == null)
      return;
    Element setel = element.getChild("composite-set");
    if (setel == null)
      return;

    for (Iterator it = setel.getChildren().iterator(); it.hasNext();) {
      Element actel = (Element)it.next();
      children.addAction(RSOpFactory.fromElement(actel));
    }

    // Every child is created before any child's params are loaded.
    if (children.getActions().size() == 0 && !isEmptyAllowed())
      throw new IllegalStateException("Composite action has no actions!!!");

    // call the loading of the children
    for (RestructureAction action : children.getActions())
      action.loadFromElement();
  }

  @Override
  String apply(HierarchyModel root, int logMode) {
    // Failures do not stop later children. For example, with three children where only the second
    // fails, the result is null and appliedChildren holds the first and third. Only when every
    // child fails is the last message returned; with no children the result is null.
    boolean applied = false;
    String message, current = null;
    appliedChildren = new ArrayList<RestructureAction>();
    for (RestructureAction action : children.getActions()) {
      action.setApplied(false);
      message = action.execute(root, logMode);
      if (message != null) {
        HeadwayLogger.info("[Info] Sub action failed with: " + message + " : " + action);
        current = message;
      } else {
        applied = true;
        appliedChildren.add(action);
      }
    }
    if (applied) {
      return null;
    } else {
      if (children.getActions().size() > 0)
        return current != null ? current : "All sub actions failed";
      else
        return null;
    }
  }

  @Override
  String undo(int logMode, boolean complete) {
    boolean applied = false;
    String message, current = null;
    List actions = children.getActions();
    for (int i = actions.size() - 1; i >= 0; i--) {
      RestructureAction action = (RestructureAction)actions.get(i);
      // When apply has not run on this instance, appliedChildren is null and every child is
      // reverted.
      if (appliedChildren != null && !appliedChildren.contains(action))
        continue;
      action.setApplied(true);
      message = action.revert(logMode, complete);
      if (message != null) {
        HeadwayLogger.info("[Info] Sub action-undo failed with: " + message + " : " + action);
        current = message;
      } else {
        applied = true;
      }
    }

    if (applied) {
      return null;
    } else {
      if (actions.size() > 0)
        return current != null ? current : "All sub actions failed";
      else
        return null;
    }
  }

  @Override
  public String toString() {
    // A single-child composite is shown as its child.
    if (children.actions.size() == 1)
      return children.actions.get(0).toString();

    return super.toString();
  }

  public List<RestructureAction> getChildActions() {
    // Returns the live child list, so changes to it alter this composite.
    return this.children.actions;
  }

}
