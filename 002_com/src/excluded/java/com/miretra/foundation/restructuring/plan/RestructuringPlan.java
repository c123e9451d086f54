/*
 * Keeps an undoable history of restructuring actions applied to a HiContext tree, plus a separate
 * undo stack of filter actions, and reads and writes both as JDOM XML. The operations list and its
 * index pointer form the undo/redo history. add, undo, redo and paste all go through applyAction,
 * which applies or reverts an action, takes snapshots at growing intervals and cuts the redo tail
 * before appending. applyAll replays the whole history on a context, then restores saved hides and
 * optional structural actions. getActions(HiContext) works the other way, walking a changed tree
 * to derive actions that would recreate its changes.
 */
package com.miretra.foundation.restructuring.plan;

import com.miretra.foundation.graph.GraphArc;
import com.miretra.foundation.hinode.HiContext;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeReference;
import com.miretra.foundation.scope.ExtensionNode;
import com.miretra.foundation.scope.ScopeNode;
import com.miretra.foundation.restructuring.ActionFactory;
import com.miretra.foundation.restructuring.BasePlan;
import com.miretra.foundation.restructuring.ClearFiltersAction;
import com.miretra.foundation.restructuring.CutAction;
import com.miretra.foundation.restructuring.FilterAction;
import com.miretra.foundation.restructuring.GroupAction;
import com.miretra.foundation.restructuring.HideAction;
import com.miretra.foundation.restructuring.MoveAction;
import com.miretra.foundation.restructuring.MultiCutAction;
import com.miretra.foundation.restructuring.MultiMoveAction;
import com.miretra.foundation.restructuring.NameResolver;
import com.miretra.foundation.restructuring.NamingState;
import com.miretra.foundation.restructuring.RestructureAction;
import com.miretra.foundation.snapshot.Snapshot;
import com.miretra.foundation.snapshot.SnapshotTaker;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.Job;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.xml.XmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Mutable history state: paste, undo, redo, undoFilter, redoFilter and add are synchronized, while
 * the getters, activate and deactivate are not.
 */
public class RestructuringPlan extends BasePlan {

  /**
   * Display name; copies prefix it, e.g. "Copy of " plus this name.
   */
  protected String name;
  /**
   * Selects the list getFilteredActions returns: 0 the operation history, 1 the getItem entries, 2
   * hideActions, 3 nothing; any other value gives an empty list because collectInto only adds in
   * mode 0.
   */
  protected int listMode;


  /**
   * Name of the view the plan is bound to; canApplyTo rejects contexts of another view, and null
   * means unbound until applyAction adopts the context's view name.
   */
  protected String view = "Codemap";
  /**
   * Position of the current operation in operations; -1 means none is current, and entries after
   * it form the redo tail.
   */
  protected int index = -1;

  /**
   * Snapshot taken before the first recorded operation, or at the start of each applyAll.
   */
  protected Snapshot target = null;
  /**
   * Snapshot after the current operation, moved by add, undo, redo and applyAll; setTarget fills
   * it only while it is null.
   */
  protected Snapshot defaultTarget = null;
  /**
   * References to hidden nodes, persisted as hide elements and re-applied as HideActions by
   * applyAll; null until the first hide is read or collected.
   */
  protected List<NodeReference> hides;
  /**
   * Applied filter actions with their own pointer filterIndex, kept apart from operations so
   * filters never enter the restructuring history.
   */
  protected List filters = new ArrayList();
  protected int filterIndex = -1;
  /**
   * Only stored and persisted here; when null the slicer attribute is left out of the XML.
   */
  protected Integer slicer;

  public RestructuringPlan(String name) {
    this.name = name;
    listMode = 0;
  }


  public RestructuringPlan(String name, String view) {
    this.name = name;
    listMode = 0;
    this.view = view;
  }


  public RestructuringPlan(Element el) {
    super(el);
  }


  public RestructuringPlan copyFlattened(boolean b) {
    return copyWithView(b, view);
  }


  /**
   * Each action is cloned by writing it to XML and rebuilding it with ActionFactory, so the copy
   * holds its own action objects; a clone that fails is logged and left out. properties is shared
   * by reference, while hides gets a new list holding the same NodeReference objects.
   */
  public RestructuringPlan copyWithView(boolean flattened, String view) {
    RestructuringPlan rp = new RestructuringPlan((flattened ? "Flattened copy of " : "Copy of ") + name);
    rp.properties = properties;
    rp.view = view;

    rp.active = false;
    rp.listMode = listMode;

    // With flattened true, each GroupAction with a non-empty sub-plan is replaced by its sub-plan
    // operations; if this plan is active, only actions up to index are returned, so the redo tail
    // is not copied.
    List l = getActions(flattened);
    for (int i = 0; i < l.size(); i++) {
      RestructureAction a = (RestructureAction) l.get(i);
      try {
        // The element name is only a container for the serialized action.
        rp.addOperation(ActionFactory.createFromXml(a.toXml(new Element("dummy"))));
      } catch (Exception ex) {
        HeadwayLogger.severe("Error cloning action " + ex.getMessage());
        HeadwayLogger.logStackTrace(ex);
      }
    }
    //operations are added in order so set index to max
    rp.index = rp.operations.size() - 1;

    // The copy's hides list is created only when there is at least one hide, so an empty source
    // leaves it null.
    if (hides != null) {
      for (int i = 0; i < hides.size(); i++) {
        if (rp.hides == null) {
          rp.hides = new ArrayList();
        }
        rp.hides.add(this.hides.get(i));
      }
    }
    return rp;
  }


  /**
   * copy to form a list of consolidated updates
   */
  public RestructuringPlan copyConsolidated(HiContext context) {
    // The actions come from getActions(HiContext), which rebuilds them from the changes left in
    // the context's tree rather than from the recorded history, so a long history that ends in few
    // net changes becomes a short list.
    RestructuringPlan rp = new RestructuringPlan("Consolidated copy of " + name);
    rp.properties = properties;
    rp.view = view;

    rp.active = false;
    rp.listMode = listMode;

    List actions = getActions(context);
    // Actions that fail to clone are dropped without any log entry.
    for (int i = 0; actions != null && i < actions.size(); i++) {
      RestructureAction a = (RestructureAction) actions.get(i);
      try {
        rp.addOperation(ActionFactory.createFromXml(a.toXml(new Element("dummy"))));
      } catch (Exception ex) {
        //ignore...
      }
    }
    //operations are added in order so set index to max
    rp.index = rp.operations.size() - 1;

    if (this.hides != null) {
      for (int i = 0; i < this.hides.size(); i++) {
        if (rp.hides == null) {
          rp.hides = new ArrayList();
        }
        rp.hides.add(this.hides.get(i));
      }
    }
    return rp;
  }


  /**
   * Trimming both lists to their pointers discards every redo entry, so after activation index and
   * filterIndex point at the last entries.
   */
  public void activate() {
    //Trim excess redo to go to the end
    index = trimTo(operations, index);
    filterIndex = trimTo(filters, filterIndex);

    super.active = true;
  }


  /**
   * Each action's deactivate runs first; getActions is then read while active is still true, so it
   * returns only entries up to index and the redo tail is dropped. Setting active false earlier
   * would make getActions return the full list.
   */
  public void deactivate() {
    for (int i = 0; i < operations.size(); i++) {
      RestructureAction action = (RestructureAction) operations.get(i);
      action.deactivate();
    }
    //shrink the list to current actions
    operations = getActions();
    index = getActions().size() - 1;
    filterIndex = trimTo(filters, filterIndex);

    super.active = false;
  }


  @Override
  protected void readXml(Element el) {
    name = el.getAttributeValue("name");
    active = "true".equals(el.getAttributeValue("active").toLowerCase());

    if (el.getAttributeValue("list") != null) {
      listMode = new Integer(el.getAttributeValue("list")).intValue();
    }
    if (el.getAttributeValue("todo") != null) {
      todo = "true".equals(el.getAttributeValue("todo").toLowerCase());
    }
    if (el.getAttributeValue("slicer") != null) {
      slicer = Integer.parseInt(el.getAttributeValue("slicer"));
    }
    view = el.getAttributeValue("hiview");

    //hidden nodes
    if (el.getChild("hide") != null) {
      // Each hide element yields one NodeReference read from its item child; hides stays null when
      // there are none.
      hides = new ArrayList();
      Iterator itrHiders = el.getChildren("hide").iterator();
      while (itrHiders.hasNext()) {
        hides.add(new NodeReference((Element) itrHiders.next(), "item"));
      }
    }

    super.readXml(el);
  }


  /**
   * A failure in one action's setup is printed and logged, and the remaining actions still get
   * their setup call.
   */
  void setup() {
    for (RestructureAction a : operations) {
      try {
        a.setup();
      } catch (Exception ex) {
        ex.printStackTrace();
        HeadwayLogger.info("[Warning] Failed to setup restructuring " + a.toString() + " (" + ex.getMessage() + ")");
      }
    }

    //Initialize the index to the end of the list (current state)
    resetIndex();
  }


  /**
   * Points index at the last operation, making every recorded action current with nothing to redo;
   * -1 for an empty list.
   */
  public final void resetIndex() {
    index = operations.size() - 1;
  }


  /**
   * Attributes mirror readXml: hiview and slicer only when non-null, and one hide child per
   * NodeReference, each holding its reference under an item element.
   */
  @Override
  public final Element toXml(boolean full) {
    final Element el = super.toXml(full);
    el.setAttribute("name", name);
    if (view != null) {
      el.setAttribute("hiview", view);
    }
    el.setAttribute("active", Boolean.toString(active));
    el.setAttribute("todo", Boolean.toString(todo));
    el.setAttribute("list", listMode + "");
    if (slicer != null) {
      el.setAttribute("slicer", slicer + "");
    }

    //hides
    if (hides != null && hides.size() > 0) {
      NodeReference hider;
      Element item;
      for (Iterator itrHiders = hides.iterator(); itrHiders.hasNext();) {
        item = XmlUtil.addChild(el, "hide");
        hider = (NodeReference) itrHiders.next();
        hider.writeXml("item", item);
      }
    }

    return el;
  }


  public final Integer getSlicer() {
    return slicer;
  }


  public final void setSlicer(Integer slicer) {
    this.slicer = slicer;
  }


  /**
   * No range check; see listMode for the meaning of values.
   */
  public final void setListMode(int listMode) {
    this.listMode = listMode;
  }


  public final int getListMode() {
    return listMode;
  }


  /**
   * index drops to -1 and defaultTarget is cleared, while target keeps its value.
   */
  @Override
  public void clear() {
    super.clear();
    index = -1;
    defaultTarget = null;
  }


  /**
   * Drops the redo tail, then removes every operation whose isApplied reports false. The loop runs
   * over a copy because removing from operations while indexing it would skip entries; index ends
   * on the last kept operation.
   */
  public void pruneInapplicable() {
    index = trimTo(operations, index);

    List old = new ArrayList(operations);
    for (int i = 0; i < old.size(); i++) {
      RestructureAction op = (RestructureAction) old.get(i);
      if (!op.isApplied()) {
        operations.remove(old.get(i));
      }
    }
    index = operations.size() - 1;
  }


  /**
   * Counts only actions that getActions returns, so an active plan at index -1 is empty even with
   * a redo tail, unless hides are present.
   */
  @Override
  public boolean isEmpty() {
    if (getActions().size() == 0 && (hides == null || hides.size() == 0)) {
      return true;
    }
    return false;
  }


  /**
   * explicitly setting the target for the restructuring plan sets the default too, if none is set
   */
  public void setTarget(Snapshot target) {
    this.target = target;
    if (getDefaultTarget() == null) {
      setDefaultTarget(target);
    }
  }


  public Snapshot getTarget() {
    return target;
  }


  public void setDefaultTarget(Snapshot sel) {
    defaultTarget = sel;
  }


  public Snapshot getDefaultTarget() {
    return defaultTarget;
  }


  /**
   * Operation at index, or null when nothing is current.
   */
  public RestructureAction current() {
    if (getActions().size() > 0 && index > -1) {
      return (RestructureAction) operations.get(index);
    }
    return null;
  }


  @Override
  public List<RestructureAction> getActions() {
    return collect(0, false);
  }


  public List<RestructureAction> getActions(boolean flattened) {
    return collect(0, flattened);
  }


  /**
   * Uses listMode, so the result may be the item list, hideActions or nothing instead of the
   * history.
   */
  public List<RestructureAction> getFilteredActions(boolean flattened) {
    return collect(listMode, flattened);
  }


  /**
   * Modes 1 and 2 copy their lists whether or not the plan is active. Any other mode walks
   * operations: an inactive plan returns all of them, an active one only those up to and including
   * index. For example, with five operations and index 2 an active plan returns the first three,
   * and with index -1 none.
   */
  private List<RestructureAction> collect(int mode, boolean flattened) {

    List<RestructureAction> col = new ArrayList();

    if (mode == 3) { //none
      col.clear();
    } else if (mode == 1) {
      for (int i = 0; i < getItemCount(); i++) {
        col.add(getItem(i));
      }
    } else if (mode == 2) { //hides
      for (int i = 0; i < hideActions.size(); i++) {
        col.add((RestructureAction) hideActions.get(i));
      }
    } else {
      //if not active simply return the list
      if (!isActive()) {
        for (int i = 0; i < operations.size(); i++) {
          collectInto(col, (RestructureAction) operations.get(i), flattened, mode);
        }
        return col;
      }

      //if active then return only up to selected operation pointed by index

      //if the index is at the top of the list...
      if (index >= operations.size()) {
        // An index past the end means pointer and list are out of step; it is reported rather than
        // clamped.
        throw new IllegalStateException("Set index is out of scope");
      } else {
        //copy over all operations upto and including the index operation
        int i = 0;
        for (i = 0; i <= index && i < operations.size(); i++) {
          collectInto(col, (RestructureAction) operations.get(i), flattened, mode);
        }
      }
    }

    return col;
  }


  /**
   * Only mode 0 adds anything. When flattening, a GroupAction with sub-plan operations is replaced
   * by them recursively, nested groups included; an empty group is kept as itself.
   */
  private void collectInto(List<RestructureAction> col, RestructureAction act, boolean flattened, int mode) {
    if (flattened && act instanceof GroupAction) {
      GroupAction g = (GroupAction) act;
      if (g.subPlan.operations.size() > 0) {
        for (int i = 0; i < g.subPlan.operations.size(); i++) {
          collectInto(col, (RestructureAction) g.subPlan.operations.get(i), flattened, mode);
        }
        return;
      } else if (mode == 0) {
        col.add(act);
      }
    } else if (mode == 0) {
      col.add(act);
    }
  }


  /**
   * Both checks must pass; the view check is skipped when view is null.
   */
  public boolean canApplyTo(HiContext context) {
    //a plan without a view is not bound to any view
    if (view != null && !view.equals(context.view.getName())) {
      return false;
    }

    if (!context.isReady()) {
      return false;
    }

    return true;
  }


  public String getView() {
    return view;
  }


  public String getName() {
    return name;
  }


  public void setName(String str) {
    name = str;
  }


  /**
   * can paste if the current action is a cut
   */
  public boolean canPaste() {
    if (current() != null) {
      RestructureAction act = current();
      if (act instanceof CutAction || act instanceof MultiCutAction) {
        return true;
      }
    }
    return false;
  }


  /**
   * if return is null then it was successful and no need to report back
   */
  public synchronized String paste(HiContext context, SnapshotTaker listener, HiNode target) {
    // A single cut is undone and its node moved to target through add, unless the node's parent
    // after the undo is already target, which returns null with nothing added. A multi-cut is
    // undone and every cut node not already under target is moved in one MultiMoveAction. The undo
    // comes first so the nodes are back in place before the move applies.
    if (canPaste()) {
      RestructureAction act = current();
      if (act instanceof CutAction) {
        CutAction m = (CutAction) act;

        //first must undo the cut
        if (undo(context, listener) == null) {
          //succcessfully undo, now paste
          //but lets make sure its not the same as it's current parent
          HiNode nd = m.getNode();
          if (nd.getParent2() == target) {
            return null;
          }

          // add cuts the redo tail, which now starts with the undone cut, so the move takes its
          // place in the history.
          return add(context, new MoveAction(m.getNode(), target), listener);
        } else {
          return "Can't undo the cut.";
        }

      } else if (act instanceof MultiCutAction) {
        MultiCutAction c = (MultiCutAction) act;

        //first must undo the cut
        if (undo(context, listener) == null) {
          //succesfully undo, now paste
          List elements = new ArrayList();
          RestructureAction ra;
          for (Iterator itrRoots = c.getCuts().iterator(); itrRoots.hasNext();) {
            ra = (RestructureAction) itrRoots.next();
            // Only CutAction entries of the multi-cut are moved; other entries are skipped.
            if (ra instanceof CutAction) {
              CutAction m = (CutAction) ra;
              //but lets make sure its not the same as it's current parent
              if (m.getNode().getParent() != target) {
                elements.add(m.nodeRef);
              }
            }
          }

          // With all nodes already under target, the undone cut counts as a finished paste.
          if (elements.size() == 0) {
            return null;
          }

          return add(context, new MultiMoveAction(elements, target), listener);
        } else {
          return "Can't undo the cut.";
        }

      } else {
        return "Don't know how to paste: " + act.toString();
      }
    }
    return "Nothing to paste";
  }


  /**
   * True when at least one undone operation lies after index.
   */
  public boolean canRedo() {
    if (operations.size() > 0 && index < operations.size() - 1) {
      return true;
    }
    return false;
  }


  /**
   * if return is null then it was successful and no need to report back
   */
  public synchronized String redo(HiContext context, SnapshotTaker listener) {
    // Reapplies the operation after index and advances index only if it applied. If the new
    // current action lacks a snapshot one is taken, and defaultTarget follows it. The finally
    // block ends the change batch on every return path.
    try {
      RestructureAction next = (RestructureAction) operations.get(index + 1);
      if (operations.contains(next)) {
        if (!next.isApplied()) {
          String msg = applyAction(context, next, true, false, listener, true);
          if (msg != null) {
            return msg;
          }
          index++;
          RestructureAction act = current();
          if (act != null) {
            if (act.getSnapshot() == null) {
              act.setSnapshot(listener.takeSnapshot(context, null));
            }
            setDefaultTarget(act.getSnapshot());
          } else {
            setDefaultTarget((Snapshot) null);
          }
          return null;
        } else {
          return "Operation already applied, so cannot redo op " + next;
        }
      } else {
        return "Operation not contained, so cannot redo op " + next;
      }
    } finally {
      endChanges(context);
    }
  }


  public boolean canRedoFilter() {
    if (filters.size() > 0 && filterIndex < filters.size() - 1) {
      return true;
    }
    return false;
  }


  /**
   * The filter redoFilter would reapply, or null.
   */
  public RestructureAction nextFilter() {
    if (canRedoFilter()) {
      return (RestructureAction) filters.get(filterIndex + 1);
    }
    return null;
  }


  /**
   * if return is null then it was successful and no need to report back
   */
  public synchronized String redoFilter(HiContext context, SnapshotTaker listener) {
    // Reapplies the filter after filterIndex, then cuts the operations redo tail and rebuilds
    // hides from the tree, so hides lists the nodes the tree now reports as hidden.
    try {
      RestructureAction next = (RestructureAction) filters.get(filterIndex + 1);
      if (filters.contains(next)) {
        if (!next.isApplied()) {
          String msg = applyAction(context, next, true, false, listener, true);
          if (msg != null) {
            return msg;
          }
          filterIndex++;

          index = trimTo(operations, index);

          //refresh the hides
          hides = collectHides(context.root, new ArrayList());
          return null;
        } else {
          return "Operation already applied, so cannot redo filter " + next;
        }
      } else {
        return "Operation not contained, so cannot redo filter " + next;
      }
    } finally {
      endChanges(context);
    }
  }


  public boolean canUndo() {
    if (operations.size() > 0 && index > -1) {
      return true;
    }
    return false;
  }


  /**
   * Reverts the operation at index and steps index back; the new current action, or null, then
   * sets defaultTarget, taking a snapshot if it lacks one. An operation at index that is not
   * applied is removed outright instead, so it cannot be redone. No listener is passed to
   * applyAction, since reverting takes no snapshots there.
   */
  public synchronized String undo(HiContext context, SnapshotTaker listener) {
    try {
      RestructureAction prev = (RestructureAction) operations.get(index);
      if (operations.contains(prev)) {

        if (prev.isApplied()) {
          String msg = applyAction(context, prev, false, false, null, true);
          if (msg != null) {
            return msg;
          }
          index--;
          RestructureAction act = current();
          if (act != null) {
            if (act.getSnapshot() == null) {
              act.setSnapshot(listener.takeSnapshot(context, null));
            }
            setDefaultTarget(act.getSnapshot());
          } else {
            setDefaultTarget((Snapshot) null);
          }
          return null;
        } else {
          //Not applied yet. just delete it.
          operations.remove(prev);
          index--;
          return null;
        }
      } else {
        return "Operation not contained, so cannot undo op " + prev;
      }
    } finally {
      endChanges(context);
    }
  }


  public boolean canUndoFilter() {
    if (filters.size() > 0 && filterIndex > -1) {
      return true;
    }
    return false;
  }


  /**
   * The filter undoFilter would revert, or null.
   */
  public RestructureAction currentFilter() {
    if (canUndoFilter()) {
      return (RestructureAction) filters.get(filterIndex);
    }
    return null;
  }


  /**
   * Mirrors undo on the filter stack: revert the filter at filterIndex, step back and rebuild
   * hides from the tree; an unapplied filter is just removed. operations and index are left alone.
   */
  public synchronized String undoFilter(HiContext context) {
    try {
      RestructureAction prev = (RestructureAction) filters.get(filterIndex);
      if (filters.contains(prev)) {
        if (prev.isApplied()) {
          String msg = applyAction(context, prev, false, false, null, true);
          if (msg != null) {
            return msg;
          }
          filterIndex--;

          //refresh the hides
          hides = collectHides(context.root, new ArrayList());
          return null;
        } else {
          //Not applied yet. just delete it.
          filters.remove(prev);
          filterIndex--;
          return null;
        }
      } else {
        return "Operation not contained, so cannot undo filter " + prev;
      }
    } finally {
      endChanges(context);
    }
  }


  /**
   * Will return null if successful
   */
  public synchronized String add(HiContext context, RestructureAction op, SnapshotTaker listener) {
    // Applies a new action with main true, so applyAction records it: undoable actions go into
    // operations, filters onto the filter stack. A snapshot is taken here only for undoable
    // actions left without one and only with a listener; defaultTarget moves only when a snapshot
    // exists.
    if (!operations.contains(op)) {
      if (!op.isApplied()) {
        String msg = applyAction(context, op, true, true, listener, true);
        if (msg != null) {
          return msg;
        }
        if (op.getSnapshot() == null) {
          if (listener != null) {
            if (op.isUndoable()) {
              op.setSnapshot(listener.takeSnapshot(context, null));
            }
          }
        }
        if (op.getSnapshot() != null) {
          setDefaultTarget(op.getSnapshot());
        }
        return null;
      } else {
        return "Operation already applied, so cannot add op " + op;
      }
    } else {
      return "Operation already contained, so cannot add op " + op;
    }
  }


  /**
   * forward applies an action not yet applied, otherwise an applied action is reverted; the other
   * cases do nothing and return null. main decides whether the action is recorded, and
   * clearBuffers whether buffers are flushed and the change batch ended here. Returns null on
   * success or the action's message.
   */
  private String applyAction(HiContext context, RestructureAction action, boolean forward, boolean main, SnapshotTaker listener, boolean clearBuffers) {

    try {
      if (!canApplyTo(context)) {
        return "Action created in the " + view + " view. Cannot apply to " + context.view.getName() + ".";
      }

      //adopt the context's view if none is set
      if (view == null) {
        view = context.view.getName();
      }

      context.beginChanges();

      if (forward) {

        if (!action.isApplied()) {
          //first operation
          if (listener != null && operations.size() == 0 && listener.isEnabled() && target == null) {
            setTarget(listener.takeSnapshot(context, null));
          }

          long start = System.currentTimeMillis();
          String msg = action.apply(context, getEnvironment());
          float elapsed = (System.currentTimeMillis() - start) / 1000f;
          HeadwayLogger.info("Finished \"" + action.name + "\" in " + elapsed + " seconds");

          //pin point the insertion point
          List actions = getActions();
          // actionNumber is the action's 1-based position in the current history, or one past its
          // end for a new action; with 30 current actions a new one gets 31.
          int actionNumber = (actions.contains(action)) ? actions.indexOf(action) : actions.size();
          actionNumber += 1;

          //snapshot interval grows with the number of operations
          if (listener != null) {
            // The interval uses the count before the new action is appended: up to 20 operations
            // gives 1, 21 to 39 gives 2, and 40 or more gives s/20 with integer division, e.g. 50
            // gives 2 and 100 gives 5.
            int s = operations.size();
            if (s <= 20) {
              listener.setInterval(1);
            } else if (s > 20 && s < 40) {
              listener.setInterval(2);
            } else {
              listener.setInterval(s / 20);
            }
          }

          // Only actions whose number is a multiple of the interval keep a snapshot; action 31
          // with interval 2 gets none and its snapshot is cleared.
          if (action.isUndoable() && listener != null && listener.isEnabled() && listener.getInterval() > 0 && (actionNumber % listener.getInterval()) == 0) {
            action.setSnapshot(listener.takeSnapshot(context, null));
          } else {
            action.setSnapshot((Snapshot) null);
          }

          //refresh the hides
          if (main && action instanceof FilterAction) {
            hides = collectHides(context.root, new ArrayList());
          }

          //on failure the message is returned
          if (msg == null) {

            if (clearBuffers) {
              //buffers are flushed
              context.root.flushBuffers();
            }
            // Recording needs main true; applyAll passes false, so replaying operations never
            // changes the list it iterates.
            if (main && action.isUndoable()) {
              //Trim excess redo to go to the end

              int n = operations.size() - 1 - index;
              // n is the redo tail length: with 6 operations and index 3, the last 2 are removed
              // and the new action lands at index 4.
              for (int i = 0; i < n; i++) {
                operations.remove(operations.size() - 1);
              }

              //add the new operation
              operations.add(action);
              index = operations.size() - 1;

              // A new operation discards any undone filters.
              filterIndex = trimTo(filters, filterIndex);

            } else if (main && action instanceof ClearFiltersAction) {
              // ClearFiltersAction is not stored; it empties the filter stack.
              filters.clear();
              filterIndex = -1;

            } else if (main && action instanceof FilterAction) {
              //Trim excess redo to go to the end
              int n = filters.size() - 1 - filterIndex;
              // Same tail cut on the filter stack; a new filter also discards the operations redo
              // tail.
              for (int i = 0; i < n; i++) {
                filters.remove(filters.size() - 1);
              }

              //add the new operation
              filters.add(action);
              filterIndex = filters.size() - 1;
              index = trimTo(operations, index);
            }
            return null;
          } else {
            return msg;
          }
        }

      } else { //undo
        // Buffers are flushed before the message check, so they are cleared even when the revert
        // fails.
        if (action.isApplied()) {
          String msg = action.revert(getEnvironment(), false);
          //buffers are flushed
          context.root.flushBuffers();
          if (msg != null) {
            return msg;
          }
        }
      }

    } finally {
      // With clearBuffers false the caller owns the change batch; applyAll ends it once in its own
      // finally.
      if (clearBuffers) {
        endChanges(context);
      }
    }

    return null;
  }


  //returns the new last index
  private int trimTo(List list, int index) {
    // Removes entries after index and returns the new last index: for size 5 and index 2, two go
    // and 2 is returned; index -1 empties the list and returns -1; an index at or past the end
    // removes nothing and returns size - 1.
    int n = list.size() - 1 - index;
    for (int i = 0; i < n; i++) {
      list.remove(list.size() - 1);
    }
    return list.size() - 1;
  }


  //collect the hidden nodes of the tree
  private List<NodeReference> collectHides(HiNode current, List<NodeReference> hides) {

    // Hidden children are recorded before their own subtrees are searched, then normal children
    // are searched, giving a depth-first list of hidden nodes reachable through either kind of
    // child.
    if (current.hasHiddenChildren()) {
      List subs = current.getHiddenChildren();
      for (Iterator itr = subs.iterator(); itr.hasNext();) {
        hides.add(new NodeReference((HiNode) itr.next()));
      }
      for (HiNode node : (List<HiNode>) subs) {
        collectHides(node, hides);
      }
    }

    for (HiNode node : (List<HiNode>) current.getChildNodes()) {
      collectHides(node, hides);
    }

    return hides;
  }


  public void applyAll(HiContext context, SnapshotTaker listener, Job monitor) {
    applyAll(context, listener, monitor, null);
  }


  /**
   * applies plan on the target context
   */
  public void applyAll(HiContext context, SnapshotTaker listener, Job monitor, List<Object> structural) {
    // Replays in three phases: recorded operations, saved hides, then the caller's structural
    // actions. applyAction runs with main and clearBuffers false throughout, so nothing is
    // recorded or trimmed, and buffers are flushed and changes ended once in the finally block,
    // even after an early return.
    try {
      if (operations != null && operations.size() > 0) {
        //reset any computed applicability
        for (RestructureAction act : operations) {
          // Applied flags are reset so each operation is treated as not yet applied in this
          // context.
          act.setApplied(false);
        }

        // Returning here also skips the hide and structural phases, but the finally block still
        // runs.
        if (view == null) {
          //no view set yet
          return;
        }

        if (!canApplyTo(context)) {
          return;
        }

        // The target is retaken on every replay, not just before the first operation.
        if (listener != null && listener.isEnabled()) {
          setTarget(listener.takeSnapshot(context, null));
        }

        ProgressTask monitorTask;
        if (monitor != null) {
          monitorTask = new ProgressTask(monitor, "Applying " + getActions().size() + " action(s)", getActions().size());
          monitor.onProgressStart(monitorTask);
        } else {
          monitorTask = null;
        }

        for (RestructureAction action : operations) {
          try {
            if (action.getSetupInfo() != null) {
              action.setup();
            }
            // isEnabled chooses the direction: disabled actions take the revert branch, which acts
            // only on an action reporting itself applied. Failures are logged and the loop goes
            // on.
            String msg = applyAction(context, action, action.isEnabled(), false, listener, false);
            if (msg != null)
              HeadwayLogger.info("[Warning] Failed to apply " + action + " (" + msg + ")");
          } catch (Exception ex) {
            HeadwayLogger.info("[Warning] Failed to prepare/apply " + action);
            HeadwayLogger.logStackTrace(ex);
          }

          if (monitorTask != null) {
            monitor.tick(monitorTask, true);
            // Cancelling stops only this loop; hides and structural actions are still processed.
            if (monitor.isCancelled()) {
              //monitor's abort pressed
              break;
            }
          }
        }

        // defaultTarget follows the current action's snapshot after replay, taken now if missing.
        RestructureAction act = current();
        if (act != null) {
          if (act.getSnapshot() == null) {
            if (listener != null) {
              act.setSnapshot(listener.takeSnapshot(context, null));
            }
          }
          setDefaultTarget(act.getSnapshot());
        } else {
          setDefaultTarget((Snapshot) null);
        }

        if (monitorTask != null) {
          monitor.onProgressEnd(monitorTask);
        }
      }

      //load up the recent hides 
      if (hides != null && hides.size() > 0) {

        ProgressTask monitorTask;
        if (monitor != null) {
          monitorTask = new ProgressTask(monitor, "Restoring " + hides.size() + " hides", hides.size());
          monitor.onProgressStart(monitorTask);
        } else {
          monitorTask = null;
        }

        // The filter stack is rebuilt from the saved hides, counting only hides that applied, so
        // filterIndex ends on the last successful one.
        filters.clear();
        filterIndex = -1;

        for (Iterator itr = hides.iterator(); itr.hasNext();) {
          try {
            // main is false, so applyAction does not rebuild hides while this loop iterates it.
            HideAction act = new HideAction((NodeReference) itr.next());
            String msg = applyAction(context, act, act.isEnabled(), false, listener, false);
            if (msg != null)
              HeadwayLogger.info("[Warning] Failed to hide " + act + " (" + msg + ")");
            else {
              filters.add(act);
              filterIndex++;
            }
          } catch (Exception ex) {
            //a hide that cannot be restored is skipped
          }

          if (monitorTask != null) {
            monitor.tick(monitorTask, true);
            if (monitor.isCancelled()) {
              //monitor's abort pressed
              break;
            }
          }
        }

        if (monitorTask != null) {
          monitor.onProgressEnd(monitorTask);
        }
      }

      //load up any structural actions
      if (structural != null && structural.size() > 0) {
        ProgressTask monitorTask;
        if (monitor != null) {
          monitorTask = new ProgressTask(monitor, "Running " + structural.size() + " structural actions", structural.size());
          monitor.onProgressStart(monitorTask);
        } else {
          monitorTask = null;
        }

        for (int k = 0; k < structural.size(); k++) {
          // Structural actions run like operations but are never stored in the plan.
          RestructureAction act = (RestructureAction) structural.get(k);
          try {
            if (act.getSetupInfo() != null)
              act.setup();

            String msg = applyAction(context, act, act.isEnabled(), false, listener, false);
            if (msg != null)
              HeadwayLogger.info("[Warning] Failed to apply post-action " + act + " (" + msg + ")");

          } catch (Exception ex) {
            HeadwayLogger.info("[Warning] Failed to prepare/apply post-action " + act);
            HeadwayLogger.logStackTrace(ex);
          }

          if (monitorTask != null)
            monitor.tick(monitorTask, true);
        }

        if (monitorTask != null)
          monitor.onProgressEnd(monitorTask);
      }

    } finally {
      context.root.flushBuffers();
      endChanges(context);
    }
  }


  @Override
  public String toString() {
    return getName() + (isShared() ? " (shared) " : "");
  }


  /**
   * collects actions that recreate the changes found in the context
   */
  public List getActions(HiContext context) {
    // The tree is walked three times: structural changes, then hides under mounted nodes, then
    // added and removed dependencies. Renames made during the walk to avoid name clashes are
    // undone at the end, each adding a rename action back to the old name, so the list ends with
    // those renames. The visited marker is cleared before and after.
    List complete = new ArrayList();
    if (context != null) {
      List haveToUndo = new ArrayList();
      markVisited(context.root);

      HiNode root = context.getRootNode();
      collectOperation(context, root, complete, null, haveToUndo);
      collectFolderOps(context, root, complete);
      collectGraphOps(context, root, complete);

      //undo revert any Name conflicts
      RenameRecord st;
      // Names are restored only after every create, move and copy action has captured its unique
      // name.
      for (int i = 0; i < haveToUndo.size(); i++) {
        st = (RenameRecord) haveToUndo.get(i);
        complete.add(ActionFactory.createRename(st.node, st.oldName));
        st.node.setName(st.oldName);
      }

      markVisited(context.root);
    }
    return complete;
  }


  /**
   * Clears the Boolean.TRUE property that collectOperation uses as a visited mark, across the
   * subtree of normal children.
   */
  private void markVisited(HiNode current) {
    current.removeProperty(Boolean.valueOf(true));
    for (HiNode node : (List<HiNode>) current.getChildNodes()) {
      markVisited(node);
    }
  }


  /**
   * An added ScopeNode yields a create-folder action, an added ExtensionNode a create-extension, a
   * moved but not copied node a move, a copied node a copy, and an anchor adds an anchor action.
   * Children are then checked against a NamingState built from this node, so siblings are tested
   * for name clashes together.
   */
  private void collectOperation(HiContext context, HiNode current, List complete, NamingState state, List haveToUndo) {

    if (current.isAdded() && current instanceof ScopeNode) { //if CreateFolder operation
      complete.add(ActionFactory.createFolder(current.getParent2(), uniqueNameFor(current, state, haveToUndo)));

    } else if (current.isAdded() && current instanceof ExtensionNode) { //if CreateExtension operation
      complete.add(ActionFactory.createExtension(current.getParent2(), uniqueNameFor(current, state, haveToUndo)));

    } else if (current.isAdded()) {
      // Any other added node kind has no matching action, so the walk stops with an exception.
      throw new IllegalStateException("Something added that is not an Extension or a Folder");

    } else if (current.isMoved() && !current.isCopied()) { //if Move operation
      //set name
      String newName = uniqueNameFor(current, state, haveToUndo);

      complete.add(ActionFactory.createMove(new NodeReference(current, context.view.getKeyScheme(), true, false), newName));
      // Records the moved node in the naming state of its new siblings.
      state.addMovedNode(current);

    } else if (current.isCopied()) {
      complete.add(ActionFactory.createCopy(new NodeReference(current, context.view.getKeyScheme(), true, true), new NodeReference(current.getParent2(), context.view.getKeyScheme()), uniqueNameFor(current, state, haveToUndo)));
    }

    //collect anchors...
    if (current.isAnchored()) {
      complete.add(ActionFactory.createAnchor(current, current.getAnchor()));
    }

    // buildState skips copied nodes carrying this mark.
    current.setProperty(Boolean.valueOf(true), Boolean.valueOf(true));

    //track the state of the changes up until this point
    final NamingState nextState = buildState(current);

    for (HiNode node : (List<HiNode>) current.getChildNodes()) {
      collectOperation(context, node, complete, nextState, haveToUndo);
    }
  }


  //depending on the type of the HiNode, build a record with the state thus far...
  private NamingState buildState(HiNode current) {
    // Seeds the names already taken under current: children neither copied nor added, mounted
    // nodes neither removed nor added, and copied nodes not yet visited. Added and copied children
    // are left out; their names go through uniqueNameFor when visited.
    NamingState state = new NamingState();

    for (HiNode node : (List<HiNode>) current.getChildNodes()) {
      if (!node.isCopied() && !node.isAdded()) {
        state.addNode(node);
      }
    }

    if (current.getMountedNodes() != null) {
      for (HiNode hide : current.getMountedNodes()) {
        if (!hide.isRemoved() && !hide.isAdded()) {
          state.addNode(hide);
        }
      }
    }

    if (current.getCopiedNodes() != null) {
      for (HiNode hide : current.getCopiedNodes()) {
        if (!hide.isAdded() && hide.isCopied() && hide.getProperty(Boolean.valueOf(true)) == null) {
          state.addNode(hide);
        }
      }
    }

    return state;
  }


  //prevent name conflicts
  private String uniqueNameFor(HiNode child, NamingState state, List haveToUndo) {
    // On a clash, NameResolver supplies a unique name, which is reserved in the state, written to
    // the node and recorded in haveToUndo so getActions can restore the old name.
    String name = child.getName(true);
    if (state.hasConflict(child)) {
      //name conflict resolution....   
      String oldName = name;
      name = NameResolver.uniqueName(state, name, child.getKind());
      state.reserveName(name, child);
      child.setName(name);
      haveToUndo.add(new RenameRecord(this, child, oldName));
    }
    return name;
  }


  /**
   * Searches the mounted nodes of every node in the tree; only those mounted subtrees go to
   * collectHiddenOps.
   */
  private void collectFolderOps(HiContext context, HiNode current, List complete) {
    List mounts = current.getMountedNodes();
    if (mounts != null) {
      for (int i = 0; i < mounts.size(); i++) {
        HiNode fold = (HiNode) mounts.get(i);
        collectHiddenOps(context, fold, complete);
      }
    }
    for (HiNode node : (List<HiNode>) current.getChildNodes()) {
      collectFolderOps(context, node, complete);
    }
  }


  private void collectHiddenOps(HiContext context, HiNode current, List complete) {
    // A hide action is emitted when the node's original is hidden and the node was not added; the
    // whole subtree is checked.
    if (current.getOriginal().isHidden() && !current.isAdded()) {
      complete.add(ActionFactory.createHide(new NodeReference(current, context.view.getKeyScheme(), true, true)));
    }
    for (HiNode node : (List<HiNode>) current.getChildNodes()) {
      collectHiddenOps(context, node, complete);
    }
  }


  /**
   * Added arcs become add-dependency actions when the context has no such arc; disabled arcs
   * become remove-dependency actions when the context finds the arc but its graph no longer
   * contains it. Both endpoints must be found, or the arc is skipped.
   */
  private void collectGraphOps(HiContext context, HiNode current, List complete) {
    if (current.getAddedArcs() != null) {
      List arcs = current.getAddedArcs();
      for (int i = 0; i < arcs.size(); i++) {
        GraphArc arc = (GraphArc) arcs.get(i);
        if (context.findArc(arc) == null) {
          HiNode src = context.findNode(arc.from);
          HiNode dst = context.findNode(arc.to);
          if (src != null && dst != null) {
            complete.add(ActionFactory.createAddDependency(src, dst));
          }
        }
      }
    }
    if (current.getDisabledArcs() != null) {
      List arcs = current.getDisabledArcs();
      for (int i = 0; i < arcs.size(); i++) {
        GraphArc arc = (GraphArc) arcs.get(i);
        if (context.findArc(arc) != null && !arc.getGraph().contains(arc)) {
          HiNode src = context.findNode(arc.from);
          HiNode dst = context.findNode(arc.to);
          if (src != null && dst != null) {
            complete.add(ActionFactory.createRemoveDependency(src, dst));
          }
        }
      }
    }
    for (HiNode node : (List<HiNode>) current.getChildNodes()) {
      collectGraphOps(context, node, complete);
    }
  }
}
