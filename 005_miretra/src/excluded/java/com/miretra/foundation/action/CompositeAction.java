package com.miretra.foundation.action;

import com.miretra.foundation.views.ItemTree;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Designed to support actions that contain a set of actions of their own
 * recursively.
 */
public abstract class CompositeAction extends Action2 {

  /**
   * The actions set that this uses to apply sub actions.
   */
  protected ActionSet2 actions = new ActionSet2();

  /**
   * Sub actions that succeeded in the last doApply; null when doApply has not run in this instance.
   */
  private List<Action2> appliedOps;

  /**
   * Creates this op with the given element
   */
  CompositeAction(Element aElem) {
    super(aElem);
  }

  /**
   * Creates this op with the given name
   */
  CompositeAction(String aName) {
    super(aName);
  }

  public void reset() {
    // The reset cascades to each direct sub-action.
    super.reset();
    for (Action2 op : (List<Action2>) actions.actions)
      op.reset();
  }

  protected boolean allowsEmpty() {

    // By default an empty set is rejected by validate, writeParams and loadParams.
    return false;
  }

  /**
   * Returns the leaf actions that are are descendees of this action.
   * 
   * @return List of actions
   */
  public List getLeafActions() {

    // Depth-first in list order; composite actions never appear themselves, only their leaves.
    List _leafActions = new ArrayList();

    for (Action2 op : (List<Action2>) actions.actions) {

      if (op instanceof CompositeAction) {

        List _subList = ((CompositeAction) op).getLeafActions();
        // use addAll. Dont just assign pointers. Simply add one list to another
        _leafActions.addAll(_subList);
      }
      else {
        _leafActions.add(op);
      }

    }

    return _leafActions;
  }

  public String validate() {
    if (actions.getActions().size() == 0 && !allowsEmpty()) {
      return "Composite action set empty";
    }
    for (Action2 op : (List<Action2>) actions.getActions()) {
      String _x = op.validate();
      if (_x != null) { return _x;
      }
    }

    return null;
  }

  protected Element writeParams(Element param) throws Exception {
    Element compositeElem = new Element("composite-set");
    param.addContent(compositeElem);

    if (actions.getActions().size() == 0 && !allowsEmpty()) throw new IllegalStateException("Composite action has no actions!!!");

    for (Action2 op : (List<Action2>) actions.getActions())
      op.buildXml(compositeElem);

    return compositeElem;
  }

  void loadParams() throws Exception {
    actions.clear();
    // A missing element or composite-set leaves the set empty without error, even when empty is
    // not allowed.
    if (element == null) return;
    Element compositeElem = element.getChild("composite-set");
    if (compositeElem == null) return;

    for (Object compositeChild : compositeElem.getChildren()) {
      actions.addAction(ActionFactory.parseOp((Element) compositeChild));
    }

    if (actions.getActions().size() == 0 && !allowsEmpty()) throw new IllegalStateException("Composite action has no actions!!!");
    
    // All sub-actions are parsed before any of them loads its own params.
    for (Action2 op : (List<Action2>) actions.getActions())
      op.loadParams();
  }

  String doApply(ItemTree views, int level) throws Exception {
    boolean result = false;
    String message = null;
    appliedOps = new ArrayList<Action2>();
    // Every sub-action is tried even after a failure. The result is null if at least one
    // succeeded, otherwise the last failure message; an empty set returns null.
    for (Action2 op : (List<Action2>) actions.getActions()) {
      op.setApplied(false);
      String next = op.apply(views, level);
      if (next != null) {
        HeadwayLogger.info("[Info] Sub action failed with: " + next + " : " + op);
        message = next;
      }
      else { // only do this if you didnt have error
        result = true;
        appliedOps.add(op);
      }
    }

    //status: if any one succeeded report that part of the action is ok
    if (result) return null; //do not report partial error

    //report the error if the parent action was not null 
    //and did not report (aka succeed)
    if (actions.getActions().size() > 0) {
      return (message != null ? message : "All sub actions failed");
    }

    return null;
  }

  String doUndo(int level) throws Exception {
    boolean result = false;
    String message = null;
    List actions2 = this.actions.getActions();
    // Undo runs in reverse so later changes are undone first; the same success rule as doApply
    // applies.
    for (int i = actions2.size() - 1; i >= 0; i--) {
      Action2 op = (Action2) actions2.get(i);
      // Sub actions that failed in doApply made no change, so they are not undone.
      if (appliedOps != null && !appliedOps.contains(op))
        continue;
      op.setApplied(true);
      String next = op.undo(level);
      if (next != null) {
        HeadwayLogger.info("[Info] Sub action-undo failed with: " + next + " : " + op);
        message = next;
      }
      else { // only enable if you suceeeded
        result = true;
      }
    }

    //status: if any one succeeded report that part of the action is ok
    if (result) return null; //do not report partial error

    //report the error if the parent action was not null 
    //and did not report (aka succeed)
    if (actions2.size() > 0) {
      return (message != null ? message : "All sub actions failed");
    }

    return null;
  }

  public String toString() {
    // A single sub-action is shown by its own description.
    if (this.actions.actions.size() == 1) {
      return this.actions.actions.get(0).toString();
    }
    else {
      return super.toString();
    }
  }

  public List getActions() {
    return actions.actions;
  }

}
