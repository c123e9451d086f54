/*
 * Keeps an ordered, undoable stack of restructuring actions for a hierarchy model, plus a separate
 * stack of hide filters and a list of references to hidden nodes, and saves and loads all of it as
 * XML. The cursors index and filterIndex mark the last applied entry of each stack. addAction,
 * undo, redo and the filter variants all go through applyAction, which executes or reverts one
 * action, samples a tangle measurement as its location, and drops the redo tail when it pushes a
 * new entry. applyAll replays the whole stack, then the stored hides, then optional extra
 * operations onto a model. buildActions works the other way: it walks an edited tree and emits a
 * minimal recipe of folder, rename, move, comment, hide and edge actions.
 */
package com.miretra.foundation.restructuring.tangle;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hinode.FqnReference;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.scope.ScopeNode;
import com.miretra.foundation.restructuring.NameIndex;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.scope.ExtensionNode;
import com.miretra.foundation.metric.TangleMeasurer;
import com.miretra.foundation.metric.TangleResult;
import com.miretra.foundation.restructuring.ActionSet;
import com.miretra.foundation.restructuring.CompositeAction;
import com.miretra.foundation.restructuring.DeleteGroupOp;
import com.miretra.foundation.restructuring.GroupSmartMove;
import com.miretra.foundation.restructuring.HideNodeAction;
import com.miretra.foundation.restructuring.MapAction;
import com.miretra.foundation.restructuring.actions.Hideable;
import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.RemoveNode;
import com.miretra.foundation.restructuring.RestructureAction;
import com.miretra.foundation.restructuring.RestructuringHelper;
import com.miretra.foundation.restructuring.SmartMove;
import com.miretra.foundation.restructuring.UnhideNode;
import com.miretra.foundation.restructuring.api.Action;
import com.miretra.foundation.restructuring.api.ActionList;
import com.miretra.foundation.restructuring.api.ActionLists;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.Job;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.xml.XmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Adds to ActionSet the undo/redo cursors, the filter stack, the hides and the list metadata that
 * toXml and readFrom carry.
 */
public class RestructuringPlan extends ActionSet {

  protected String name;

  /**
   * Passed as the tag to collectActions by getActionsForList and listActionsForIndex, so it picks
   * the collection read: 0 the actions, 1 the name maps, 2 the refactorings, 3 nothing.
   */
  protected int listId;

  /** The view the list was made in; readFrom sets it from the super constructor, so no initializer. */
  protected String viewName;

  /**
   * Position of the last applied entry in actions, or -1 when none is applied; entries after it
   * form the redo tail that canRedo and redo use.
   */
  protected int index = -1;

  /**
   * Measurement taken once, before the first action, when the calculator has filters; setContext
   * also seeds fallbackContext if that is still unset.
   */
  protected TangleResult context = null;

  /**
   * Location of the current action after add, undo, redo or applyAll, or null when no action is
   * current.
   */
  protected TangleResult fallbackContext = null;

  /**
   * Rebuilt from the tree by collectHides whenever the filter stack changes; stays null until a
   * hide is read or collected, and applyAll replays it as HideNodeAction filters.
   */
  protected List<FqnReference> hides;

  /**
   * Hide actions live here, not in actions, with filterIndex as their cursor, so hides are undone
   * and redone apart from structural edits.
   */
  protected List<RestructureAction> filters = new ArrayList<RestructureAction>();

  protected int filterIndex = -1;

  /**
   * Optional; toXml writes the "slicer" attribute only when it is non-null.
   */
  protected Integer slicerId;

  /** What a publish of this shared list carries: 0 the action list, 1 the map, 2 the refactorings, 3 no actions. */
  protected int publishMode;

  /** Whether this list is the shared one (the "todo" attribute); readFrom sets it from the super constructor, so no initializer. */
  protected boolean applied;

  /**
   * Build a new empty restructuring list.
   * 
   * @param name The name of this list.
   */
  public RestructuringPlan(String name) {
    super();
    this.name = name;
    // Zero selects the plain action list in collectActions.
    listId = 0;
    viewName = "Codemap";
  }

  public RestructuringPlan(String name, String viewName) {
    this.name = name;
    listId = 0;
    this.viewName = viewName;
  }

  public RestructuringPlan(Element src) {
    // Java assigns field initializers after this call returns, so index, filters, filterIndex,
    // context and fallbackContext get their initial values back, and only fields without
    // initializers keep what readFrom set.
    super(src);
  }

  /**
   * Create a copy of this list.
   * 
   * @param resolve Whether composite actions are flattened into their children.
   * 
   * @return A copy of this list.
   */
  public RestructuringPlan copy(boolean resolve) {
    return copyWithView(resolve, viewName);
  }

  public RestructuringPlan copyWithView(boolean resolve, String viewName) {
    // The prefix tells whether composite actions were flattened.
    RestructuringPlan copy = new RestructuringPlan(resolve ? "Flattened copy of " + name : "Copy of " + name);
    copy.version = version;
    copy.viewName = viewName;
    // The copy starts inactive even if this list is active.
    copy.dirty = false;

    copy.listId = listId;

    // When isDirty() holds, only entries up to index are copied, so an undone redo tail is left
    // out.
    List<RestructureAction> realActions = this.getActionsWith(resolve);

    for (int i = 0; i < realActions.size(); i++) {
      RestructureAction action = realActions.get(i);
      try {
        // Each action is rebuilt from its XML form rather than reused; an action that fails to
        // round-trip is logged and left out, so the copy may be shorter.
        copy.addAction(RSOpFactory.fromElement(action.buildElement(new Element("dummy"))));
      }
      catch (Exception e) {
        HeadwayLogger.severe("Error cloning action " + e.getMessage());
        HeadwayLogger.logStackTrace(e);
      }
    }
    // Every copied action counts as applied in the copy.
    copy.index = copy.actions.size() - 1;

    // The copy gets its own list but holds the same FqnReference objects; it stays null when this
    // list has no hides.
    if (hides != null) {
      for (int i = 0; i < hides.size(); i++) {
        if (copy.hides == null) {
          copy.hides = new ArrayList<FqnReference>();
        }
        copy.hides.add(hides.get(i));
      }
    }

    return copy;
  }

  /**
   * Unlike copyWithView, the actions come from the current state of the given tree through
   * buildActions, not from the stored stack.
   */
  public RestructuringPlan consolidatedCopy(HierarchyModel view) {
    RestructuringPlan copy = new RestructuringPlan("Consolidated copy of " + name);
    copy.version = version;
    copy.viewName = viewName;
    copy.dirty = false;

    copy.listId = listId;

    // An empty list comes back when view is null, giving a copy with no actions and index -1.
    List<RestructureAction> realActions = this.buildActions(view);

    for (int i = 0; realActions != null && i < realActions.size(); i++) {
      RestructureAction action = realActions.get(i);
      try {
        copy.addAction(RSOpFactory.fromElement(action.buildElement(new Element("dummy"))));
      }
      catch (Exception e) {
        // failures are silently skipped
      }
    }
    copy.index = copy.actions.size() - 1;

    if (hides != null) {
      for (int i = 0; i < hides.size(); i++) {
        if (copy.hides == null) {
          copy.hides = new ArrayList<FqnReference>();
        }
        copy.hides.add(hides.get(i));
      }
    }

    return copy;
  }

  /**
   * Drops both redo tails before activating; with 5 actions and index 2, entries 3 and 4 are
   * removed and index stays 2.
   */
  public void activate() {
    index = truncate(actions, index);
    filterIndex = truncate(filters, filterIndex);
    dirty = true;
  }

  /**
   * Whether this list is the selected one: the "active" attribute, set by activate() and cleared
   * by deactivate().
   */
  public boolean isEnabled() {
    return dirty;
  }

  /**
   * Whether this list is the shared one, which a publish carries (the "todo" attribute).
   */
  public boolean isActive() {
    return applied;
  }

  /**
   * Shares or unshares this list; RestructureSetList.applyActive keeps one list shared.
   */
  public void setEnabled(boolean enabled) {
    this.applied = enabled;
  }

  /**
   * Resets every action, including the redo tail, before rebuilding the list.
   */
  public void deactivate() {
    for (int i = 0; i < actions.size(); i++)
      actions.get(i).reset();

    // getActions runs before dirty is cleared, so when isDirty() still holds, only entries up to
    // index survive, and composites are kept as they are.
    actions = getActions();
    index = getActions().size() - 1;
    filterIndex = truncate(filters, filterIndex);
    dirty = false;
  }

  @Override
  protected void readFrom(Element src) {
    this.name = src.getAttributeValue("name");
    this.dirty = src.getAttributeValue("active").toLowerCase().equals("true");
    if (src.getAttributeValue("list") != null)
      this.listId = new Integer(src.getAttributeValue("list")).intValue();
    if (src.getAttributeValue("todo") != null)
      this.applied = src.getAttributeValue("todo").toLowerCase().equals("true");
    if (src.getAttributeValue("slicer") != null)
      this.slicerId = Integer.parseInt(src.getAttributeValue("slicer"));

    // A missing "hiview" leaves viewName null, which appliesTo treats as matching any view and
    // applyAction later fills in.
    this.viewName = src.getAttributeValue("hiview");

    if (src.getChild("hide") != null) {
      // hides stays null when the element has no "hide" children; each child holds one reference
      // under "item", as toXml writes it.
      hides = new ArrayList<FqnReference>();
      Iterator<Element> i = src.getChildren("hide").iterator();

      while (i.hasNext())
        hides.add(new FqnReference(i.next(), "item"));
    }

    // The subclass attributes are read first, then the base class reads its own part.
    super.readFrom(src);
  }

  void setupActions() {
    // A failing loadState is logged and the action stays in the list.
    for (RestructureAction action : actions) {
      try {
        action.loadState();
      }
      catch (Exception e) {
        e.printStackTrace();
        HeadwayLogger.info("[Warning] Failed to setup restructuring "
            + action.toString() + " (" + e.getMessage() + ")");
      }
    }
    // Every loaded action counts as applied.
    resetIndexToEnd();
  }

  /**
   * Moves the current index to the last action.
   */
  public final void resetIndexToEnd() {
    this.index = this.actions.size() - 1;
  }

  @Override
  public final Element toXml(boolean overwrite) {
    // The attributes written here are the ones readFrom reads back; "hiview" is left out when
    // viewName is null, and each hide gets its own "hide" child.
    Element dst = super.toXml(overwrite);
    dst.setAttribute("name", name);
    if (viewName != null)
      dst.setAttribute("hiview", viewName);

    dst.setAttribute("active", Boolean.toString(dirty));
    dst.setAttribute("todo", Boolean.toString(applied));
    dst.setAttribute("list", "" + listId);

    if (slicerId != null)
      dst.setAttribute("slicer", "" + slicerId);

    if (hides != null && hides.size() > 0) {
      Iterator<FqnReference> i = hides.iterator();

      while (i.hasNext()) {
        Element hide = XmlUtil.addChild(dst, "hide");
        i.next().writeTo("item", hide);
      }
    }

    return dst;
  }

  /**
   * Build the <code>ActionLists</code> from this restructuring list.
   */
  public final ActionLists getActionLists(HierarchyModel virtual) {

    ActionList allActionsList = new ActionList();
    int number = 1;

    // Name-map rows are numbered from 1 in list order.
    List<RestructureAction> nameMapActions = collectActions(1, true);
    for (RestructureAction action : nameMapActions) {
      Action gridAction = new Action(number++, action);
      if (virtual == null) {
        // Without a view the rows are shown inactive, with a fixed reason instead of a source
        // check.
        gridAction.setActive(false);
        gridAction.setCanApply("Cannot determine without view");
      } else {
        gridAction.setActive(true);
        // Each name-map entry must be a MapAction, or the cast throws.
        gridAction.setCanApply(((MapAction) action).resolveSource(virtual, getVersion()));
      }
      allActionsList.getList().add(gridAction);

    }

    ActionList actionList = new ActionList(collectActions(0, true));

    ActionList refactoringList = new ActionList(collectActions(2, true));

    return new ActionLists(actionList, allActionsList, refactoringList);
  }

  /**
   * Build the <code>ActionList</code> for the list selected by the list id.
   * @return ActionList  
   */
  public final ActionLists listActionsForIndex(HierarchyModel view) {

    // Only the first slot is filled; the other two are null.
    ActionList i = new ActionList(collectActions(listId, true));

    return new ActionLists(i, null, null);
  }

  public final Integer getSlicerId() {
    return slicerId;
  }

  /**
   * Setter for property slicerId.
   * @param slicerId New value of property slicerId.
   */
  public final void setSlicerId(Integer slicerId) {
    this.slicerId = slicerId;
  }

  public final void setListId(int id) {
    listId = id;
  }

  public final int getListId() {
    return listId;
  }

  public final int getPublishMode() {
    return publishMode;
  }

  public final void setPublishMode(int publishMode) {
    this.publishMode = publishMode;
  }

  /**
   * Clear the restructuring list.
   */
  @Override
  public void clear() {
    super.clear();
    // Nothing is applied after a clear, so the cursor goes back to -1 and the stale fallback
    // measurement is dropped; context is kept.
    index = -1;
    fallbackContext = null;

  }

  public void removeInactive() {
    // The redo tail goes first, then every remaining action that isApplied reports as not applied.
    index = truncate(actions, index);
    // Iterates a snapshot so that removing from actions does not shift the loop.
    List<RestructureAction> copy = new ArrayList<RestructureAction>(actions);
    for (int k = 0; k < copy.size(); k++) {
      if (!copy.get(k).isApplied())
        actions.remove(copy.get(k));
    }
    // Whatever is left is treated as applied.
    index = actions.size() - 1;
  }

  /**
   * Determine whether or not this list holds any actions or hides.
   * 
   * @return True if there are no actions and no hides at this point. False otherwise.
   */
  @Override
  public boolean isEmpty() {
    // While isDirty() holds, getActions counts only entries up to index, so a list with only
    // undone actions and no hides reads as empty.
    return getActions().size() == 0
      && (hides == null || hides.size() == 0);
  }

  public void setContext(TangleResult context) {
    this.context = context;
    // Only the first context also becomes the fallback; later calls leave an existing fallback
    // alone.
    if (getFallbackContext() == null) setFallbackContext(context);
  }

  public TangleResult getContext() {
    return context;
  }

  public void setFallbackContext(TangleResult fallbackContext) {
    this.fallbackContext = fallbackContext;
  }

  public TangleResult getFallbackContext() {
    return fallbackContext;
  }

  public RestructureAction getCurrentAction() {
    // The guard uses the size of getActions, but the entry is read from actions at index.
    if (getActions().size() > 0 && index > -1)
      return actions.get(index);
    return null;
  }

  @Override
  public List<RestructureAction> getActions() {
    return collectActions(0, false);
  }

  public List<RestructureAction> getActionsWith(boolean depth) {
    return collectActions(0, depth);
  }

  public List<RestructureAction> getActionsForList(boolean depth) {
    return collectActions(listId, depth);
  }

  public String getViewName() {
    return viewName;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Only a cut can be pasted: the current action must be a RemoveNode or a DeleteGroupOp.
   */
  public boolean canPaste() {
    if (getCurrentAction() != null) {
      RestructureAction action = getCurrentAction();
      return (action instanceof RemoveNode)
        || (action instanceof DeleteGroupOp);
    }
    return false;
  }

  /**
   * Pasting undoes the cut, then records a move of the removed node or nodes into newContainer as
   * a new action.
   */
  public synchronized String paste(HierarchyModel virtual, TangleMeasurer calculator, HiNode newContainer) {
    if (canPaste()) {
      RestructureAction action = getCurrentAction();

      if (action instanceof RemoveNode) {
        RemoveNode removeAction = (RemoveNode) action;

        String error = undo(virtual, calculator);
        if (error == null) {
          // Pasting back into the node's own parent only undoes the cut and adds nothing.
          if (removeAction.getNode().getParent2() == newContainer)
            return null;
          SmartMove move = RSOpFactory.createSmartMove(newContainer,
              getVersion(), removeAction.getNode());
          if (move.getFailureMessage() == null) {
            return addAction(virtual, move, calculator);
          } else
            return move.getFailureMessage();
        }

        // Any undo error is replaced by this fixed message.
        return "Can't undo the cut.";
      } else if (action instanceof DeleteGroupOp) {
        DeleteGroupOp removeAction = (DeleteGroupOp) action;

        String error = undo(virtual, calculator);
        if (error == null) {

          // Only RemoveNode leaves are moved; nodes already under newContainer and other leaf
          // types are skipped.
          List<HiNode> taskName = new ArrayList<HiNode>();
          List<RestructureAction> tasks = removeAction.getLeafActions();
          for (RestructureAction a1 : tasks) {
            if (a1 instanceof RemoveNode) {
              RemoveNode rn = (RemoveNode) a1;

              if (rn.getNode().getParent2() == newContainer)
                continue;
              else
                taskName.add(rn.node);
            }
          }

          // When every removed node is already in newContainer, the undone cut is the whole
          // result.
          if (taskName.size() == 0)
            return null;

          GroupSmartMove gsm = RSOpFactory.createGroupSmartMove(newContainer, getVersion(), taskName);

          if (gsm.getFailureMessage() == null) {
            String msg = addAction(virtual, gsm, calculator);

            if (msg != null)
              return msg;
            return null;
          } else
            return gsm.getFailureMessage();
        }

        return "Can't undo the cut.";
      } else
        return "Don't know how to paste: " + action.toString();
    } else
      return "Nothing to paste";
  }

  /**
   * True when the cursor sits before the last entry, so an undone action can be re-executed.
   */
  public boolean canRedo() {
    return actions.size() > 0 && index < actions.size() - 1;
  }

  /**
   * Callers should check canRedo first, since index + 1 past the end makes get throw.
   */
  public synchronized String redo(HierarchyModel virtual, TangleMeasurer calculator) {
    try {
      RestructureAction action = actions
          .get(index + 1);
      if (actions.contains(action)) {
        if (!action.isApplied()) {
          // addAction is false here, so the stack stays as it is and only the action runs.
          String error = applyAction(virtual, action, true, false, calculator,
              true);
          if (error != null)
            return error;

          // The cursor moves only after a successful execute.
          index++;

          RestructureAction current = getCurrentAction();
          if (current != null) {
            // A location is measured lazily when sampling in applyAction skipped this action.
            if (current.getLocation() == null)
              current.setLocation(calculator.measure(virtual, null));
            setFallbackContext(current.getLocation());
          } else
            setFallbackContext(null);

          return null;
        } else
          return "Operation already applied, so cannot redo op " + action;
      } else
        return "Operation not contained, so cannot redo op " + action;
    } finally {
      // Runs on every exit, errors included.
      applyTo(virtual);
    }
  }

  /**
   * Same rule as canRedo, applied to the filter stack and filterIndex.
   */
  public boolean canRedoFilter() {
    return filters.size() > 0 && filterIndex < filters.size() - 1;
  }

  public RestructureAction getNextFilter() {
    if (canRedoFilter())
      return filters.get(filterIndex + 1);
    else
      return null;
  }

  public synchronized String redoFilter(HierarchyModel virtual, TangleMeasurer calculator) {
    try {
      RestructureAction action = filters
          .get(filterIndex + 1);
      if (filters.contains(action)) {
        if (!action.isApplied()) {
          String error = applyAction(virtual, action, true, false, calculator,
              true);
          if (error != null)
            return error;
          else {
            // A redone filter also drops the action redo tail, as pushing a new filter does.
            filterIndex++;
            index = truncate(actions, index);

            // The hide references are rebuilt from the tree, so hides reflects the filter state.
            hides = collectHides(virtual.root, new ArrayList<FqnReference>());
          }

          return null;
        } else
          return "Operation already applied, so cannot redo filter " + action;
      } else
        return "Operation not contained, so cannot redo filter " + action;
    } finally {
      applyTo(virtual);
    }
  }

  /**
   * True while at least one entry up to the cursor exists to be undone.
   */
  public boolean canUndo() {
    return actions.size() > 0 && index > -1;
  }

  /**
   * Callers should check canUndo first, since get(-1) throws.
   */
  public synchronized String undo(HierarchyModel virtual, TangleMeasurer calculator) {
    try {
      RestructureAction action = actions.get(index);
      if (actions.contains(action)) {
        if (action.isApplied()) {
          // apply = false makes applyAction revert the action; no calculator is passed, so nothing
          // is measured during the revert.
          String error = applyAction(virtual, action, false, false,
              null, true);
          if (error != null)
            return error;

          index--;

          RestructureAction current = getCurrentAction();
          if (current != null) {
            if (current.getLocation() == null)
              current.setLocation(calculator.measure(virtual, null));
            setFallbackContext(current.getLocation());
          } else
            setFallbackContext(null);

          return null;
        } else {
          // An action that is not applied is dropped from the stack instead of reverted, and the
          // cursor still moves back.
          actions.remove(action);
          index--;
          return null;
        }
      } else
        return "Operation not contained, so cannot undo op " + action;
    } finally {
      applyTo(virtual);
    }
  }

  /**
   * Same rule as canUndo, applied to the filter stack and filterIndex.
   */
  public boolean canUndoFilter() {
    return filters.size() > 0 && filterIndex > -1;
  }

  public RestructureAction getCurrentFilter() {
    if (canUndoFilter())
      return filters.get(filterIndex);
    else
      return null;
  }

  public synchronized String undoFilter(HierarchyModel virtual) {
    try {
      RestructureAction action = filters.get(filterIndex);
      if (filters.contains(action)) {
        if (action.isApplied()) {
          // Reverting the filter is followed by rebuilding hides from the tree, as redoFilter
          // does.
          String error = applyAction(virtual, action, false, false, null, true);

          if (error != null)
            return error;

          filterIndex--;

          hides = collectHides(virtual.root, new ArrayList<FqnReference>());

          return null;
        } else {
          // As in undo, a filter that is not applied is dropped and the cursor moves back.
          filters.remove(action);
          filterIndex--;
          return null;
        }
      } else
        return "Operation not contained, so cannot undo filter " + action;
    } finally {
      applyTo(virtual);
    }
  }

  /**
   * The action must be new to the list and not yet applied; applyAction then pushes it onto the
   * action or filter stack.
   */
  public synchronized String addAction(HierarchyModel virtual, RestructureAction action, TangleMeasurer calculator) {
    if (!actions.contains(action)) {
      if (!action.isApplied()) {
        String error = applyAction(virtual, action, true, true, calculator, true);
        if (error != null)
          return error;

        // Fills in a location when the sampling in applyAction left it null, but only for undoable
        // actions.
        if (action.getLocation() == null && calculator != null && action.isUndoable())
          action.setLocation(calculator.measure(virtual, null));

        if (action.getLocation() != null)
          setFallbackContext(action.getLocation());

        return null;
      } else
        return "Operation already applied, so cannot add op " + action;
    } else
      return "Operation already contained, so cannot add op " + action;
  }

  /**
   * All apply and revert paths meet here; addAction decides whether the stacks change, and doAudit
   * decides whether states are refreshed and applyTo runs at the end.
   */
  private String applyAction(HierarchyModel virtual, RestructureAction action, boolean apply, boolean addAction, TangleMeasurer calculator, boolean doAudit) {
    try {
      // Fails with a message when the list belongs to another view or the model is not flat.
      if (appliesTo(virtual)) {
        // The first model an unbound list is applied to claims it.
        if (viewName == null)
          viewName = virtual.provider.getName();

        virtual.clearCollapsedRoot();

        if (apply) {
          if (!action.isApplied()) {
            // The baseline is measured once, before the first action, and only if no context is
            // set yet.
            if (calculator != null && actions.size() == 0
                && calculator.hasFilters() && context == null)
              setContext(calculator.measure(virtual, null));

            long start = System.currentTimeMillis();
            
            String error = action.execute(virtual,
				getVersion());              

            // Elapsed time in seconds, used only for the log line.
            float time = (System.currentTimeMillis() - start) / 1000;
             
            HeadwayLogger.info("Finished \"" + action.description
              + "\" in " + time + " seconds");
            
            List<RestructureAction> activeActions = getActions();
            // ndx is the 1-based position of the action in the active list, or size + 1 when the
            // action is not in it yet; with 3 active actions, a new one gets ndx 4.
            int ndx = (activeActions.contains(action) ? activeActions.indexOf(action)
                : activeActions.size()) + 1;

            
			// Sampling interval from the stack size: up to 20 gives 1, 21 to 39 gives 2, and from
			// 40 on items / 20, so 60 gives 3 and 100 gives 5.
			if (calculator != null) {
				int items = this.actions.size();
				if(items <= 20) calculator.setMaxDepth(1);
				else if(items > 20 && items < 40) calculator.setMaxDepth(2);
				else calculator.setMaxDepth(items / 20);
			}

            // An undoable action is measured only when ndx is a multiple of the interval; with
            // interval 2, ndx 4 is measured and ndx 5 gets a null location, which clears any older
            // one.
            if (action.isUndoable() && calculator != null
                && calculator.hasFilters()
                && calculator.getMaxDepth() > 0
                && ndx % calculator.getMaxDepth() == 0) {
                action.setLocation(calculator.measure(virtual, null));
            } else {
              action.setLocation(null);
            }

            /* record the new hides */
            if (addAction && (action instanceof Hideable)) {
              // After a newly pushed hide, the hide references are rebuilt from the tree.
              hides = collectHides(virtual.root, new ArrayList<FqnReference>());
            }

            if (error == null) {
              if (doAudit)
                virtual.root.refreshStates();

              if (addAction && action.isUndoable()) {
                // Drops entries after the cursor before pushing; with 5 actions and index 2, two
                // are removed, the new action is added, and index becomes 3.
                for (int i = 0, to = actions.size() - 1 - index; i < to; i++)
                  actions.remove(actions.size() - 1);
                actions.add(action);
                index = actions.size() - 1;
                // A new action also drops the filter redo tail.
                filterIndex = truncate(filters, filterIndex);
              } else if (addAction && (action instanceof UnhideNode)) {
                // This branch is checked before the Hideable one, so an UnhideNode that is not
                // undoable empties the filter stack rather than being pushed.
                filters.clear();
                filterIndex = -1;
              } else if (addAction && (action instanceof Hideable)) {
                // A new filter drops the filter redo tail, then the action redo tail.
                for (int i = 0, to = filters.size() - 1 - filterIndex; i < to; i++)
                  filters.remove(filters.size() - 1);
                filters.add(action);
                filterIndex = filters.size() - 1;
                index = truncate(actions, index);
              }
              return null;
            } else
              return error;
          } else
            return null;
        } else { // un-apply
          if (action.isApplied()) {
            // States are refreshed after a revert even when it fails, so the tree matches whatever
            // the revert left.
            String error = action.revert(getVersion(), false);
            virtual.root.refreshStates();
            if (error != null)
              return error;
            else
              return null;
          } else
            return null;
        }
      } else
        return "Action created in the " + viewName
            + " view. Cannot apply to " + virtual.provider.getName() + ".";
    } finally {
      // applyAll passes false and calls applyTo once in its own finally, instead of once per
      // action.
      if (doAudit)
        applyTo(virtual);
    }
  }

  /**
   * Removes the entries after index and returns the new last index; with size 5 and index 1 it
   * removes 3 and returns 1, an index of -1 empties the list, and an index at or past the end
   * removes nothing and returns size - 1.
   */
  private int truncate(List<RestructureAction> stack, int index) {
    for (int i = 0, to = stack.size() - 1 - index; i < to; i++)
      stack.remove(stack.size() - 1);
    return stack.size() - 1;
  }

  /**
   * Records a reference to every derived child anywhere in the subtree, depth first, descending
   * through both derived and regular children.
   */
  private List<FqnReference> collectHides(HiNode parent, List<FqnReference> list) {

    if (parent.hasDerivedChildren()) {
      List<HiNode> children = parent.getDerivedChildren();
      /* record descriptors of the dirty children */
      for (Iterator<HiNode> i = children.iterator(); i.hasNext(); )
        list.add(new FqnReference(i.next()));

      /* recurse to children */
      for (HiNode child : children)
        collectHides(child, list);
    }

    /* recurse into the current children */
    for (HiNode node : parent.getChildNodes()) {
      collectHides(node, list);
    }

    return list;
  }

  public void applyWithProgress(HierarchyModel virtual, TangleMeasurer calculator, Job job) {
    // No structural operations run after the replay.
    applyAll(virtual, calculator, job, null);
  }

  public void applyAll(HierarchyModel virtual, TangleMeasurer calculator, Job job, List<Object> structuralOperations) {
    try {
      if (actions != null && actions.size() > 0) {
        // Everything is marked unapplied, so each action goes through execute again on this model.
        for (RestructureAction action : actions)
          action.setApplied(false);

        if (viewName == null) {
          viewName = virtual.provider.getName();
        }

        else if (!appliesTo(virtual)) {
          // A list bound to another view stops here; hides and structural operations are skipped
          // too, but the finally block still runs.
          return;
        }

        if (calculator != null && calculator.hasFilters())
          setContext(calculator.measure(virtual, null));

        String taskName = "Applying " + getActions().size()
            + " action(s)";

        ProgressTask task = job != null ? new ProgressTask(job, taskName,
            getActions().size())
            : null;
        if (task != null)
          job.onProgressStart(task);

        // The whole stack is replayed, redo tail included; applyAction reverts when isActive is
        // false, and that does nothing here because the action was just marked unapplied.
        for (RestructureAction action : actions) {
          try {
            if (action.getDescriptionText() != null) {
              action.loadState();
            }

            // addAction is false, so the replay leaves the stacks as they are.
            String error = applyAction(virtual, action,
                action.isActive(), false, calculator, false);
            
            
            if (error != null)
              HeadwayLogger.info("[Warning] Failed to apply "
                + action + " (" + error + ")");
          } catch (Exception e) {
            HeadwayLogger
                .info("[Warning] Failed to prepare/apply " + action);
            HeadwayLogger.logStackTrace(e);
          }

          if (task != null) {
            job.tick(task, true);
            // Cancelling ends only this loop; the hide phase still starts and applies its first
            // hide before it checks for cancellation.
            if (job.isCancelled())
              break;
          }
        }

        RestructureAction current = getCurrentAction();
        if (current != null) {
          if (current.getLocation() == null && calculator != null)
            current.setLocation(calculator.measure(virtual, null));
          setFallbackContext(current.getLocation());
        } else
          setFallbackContext(null);

        if (task != null)
          job.onProgressEnd(task);
      }

      if (hides != null && hides.size() > 0) {
        String taskName2 = "Restoring " + hides.size() + " hides";
        ProgressTask task2 = job != null ? new ProgressTask(job, taskName2,
            hides.size())
            : null;
        if (task2 != null)
          job.onProgressStart(task2);

        // The filter stack is rebuilt from hides, holding only the hides that applied without
        // error.
        filters.clear();
        filterIndex = -1;

        for (Iterator<FqnReference> i = hides.iterator(); i.hasNext();) {
          try {
            HideNodeAction action = new HideNodeAction(i.next());

            // With addAction false, hides itself is not rebuilt during the replay.
            String error = applyAction(virtual, action, action.isActive(),
                false, calculator, false);
            if (error != null)
              HeadwayLogger.info("[Warning] Failed to hide " + action
                + " (" + error + ")");
            else {
              filters.add(action);
              filterIndex++;
            }
          } catch (Exception e) {
            // failures are silently skipped
          }
          if (task2 != null) {
            job.tick(task2, true);
            if (job.isCancelled())
              break;
          }
        }

        if (task2 != null)
          job.onProgressEnd(task2);
      }

      if (structuralOperations != null
          && structuralOperations.size() > 0) {
        String taskName3 = "Running " + structuralOperations.size()
            + " structural actions";
        ProgressTask task3 = job != null ? new ProgressTask(job, taskName3,
            structuralOperations.size())
            : null;
        if (task3 != null)
          job.onProgressStart(task3);

        for (int i = 0; i < structuralOperations.size(); i++) {
          // Every element must be a RestructureAction, or the cast throws; this loop does not
          // check for cancellation.
          RestructureAction action = (RestructureAction) structuralOperations.get(i);

          try {
            if (action.getDescriptionText() != null) {
              action.loadState();
            }

            String error = applyAction(virtual, action,
                action.isActive(), false, calculator, false);
            if (error != null)
              HeadwayLogger.info("[Warning] Failed to apply post-action "
                + action + " (" + error + ")");
          } catch (Exception e) {
            HeadwayLogger
                .info("[Warning] Failed to prepare/apply post-action "
                  + action);
            HeadwayLogger.logStackTrace(e);
          }

          if (task3 != null)
            job.tick(task3, true);
        }

        if (task3 != null)
          job.onProgressEnd(task3);
      }

    } finally {

      virtual.root.refreshStates();
      applyTo(virtual);
    }
  }

  @Override
  public String toString() {
    return getName() + (isCancelled() ? " (shared) " : "");
  }  

  /**
   * Turns the current state of the edited tree into a recipe: changed nodes first, then hides,
   * then edge changes, then renames back to the names that were set aside for uniqueness.
   */
  public List<RestructureAction> buildActions(HierarchyModel workingTree) {
    List<RestructureAction> list = new ArrayList<RestructureAction>();
    if (workingTree == null)
      return list;

    List<ViewRequest> reverters = new ArrayList<ViewRequest>();
    // The Boolean.TRUE property marks visited nodes for collectChildren, so old marks are cleared
    // first.
    recordChanges(workingTree.root);   	
    // The root has no sibling name index, so null is passed.
    collectTree(workingTree, workingTree.getRoot(), list, null, reverters);
    collectHidden(workingTree, workingTree.getRoot(), list);
    collectRelations(workingTree, workingTree.getRoot(), list);
    
  	// Nodes given a temporary unique name are renamed back last, after every move, and the node's
  	// custom name is restored to match.
  	for (int i = 0; i < reverters.size(); i++) {
        ViewRequest x = reverters.get(i);
        list.add(RSOpFactory.createRenameNode(x.view, x.label));
        x.view.setCustomName(x.label);
    }

    // Clears the visit marks again, so the tree is left without them.
    recordChanges(workingTree.root);

    return list;
  }

  
  /**
   * Clears the visited marker from all nodes in the subtree.
   */
  private void recordChanges(HiNode node) {
    node.removeProperty(Boolean.TRUE); 
    for (HiNode kid : node.getChildNodes())
    	recordChanges(kid);
  }
  
  /**
   * Chooses one change per node: locked scope nodes become new folders, locked extension nodes
   * become new extension nodes, renamed nodes that did not move become renames, and moved nodes
   * become moves under a possibly unique name.
   */
  private void collectTree(HierarchyModel wt,
		  HiNode node,
		  List<RestructureAction> recipeList,
		  NameIndex index,
		  List<ViewRequest> reverters) {
	  
	 /* build minimal change recipe here */
	  	  
    if (node.isLocked() && node instanceof ScopeNode) {
	
      recipeList.add(
    	RSOpFactory.createAddFolder(node.getParent2(), 
          makeUniqueName(node, index, reverters)
    	)
      );
	   	  
	} else if (node.isLocked() && node instanceof ExtensionNode) {
      recipeList.add(
        RSOpFactory.createAddExtensionNode(node.getParent2(), 
          makeUniqueName(node, index, reverters)
        )
      );
	   
	} else if (node.isLocked()) {
		  // Any other kind of locked node aborts the whole buildActions run.
		  throw new IllegalStateException("Something added that is not an Extension or a Folder"); 
	} else if (node.isNameChanged() && !node.hasMovedFromOriginalParent()) {
      
      String name = makeUniqueName(node, index, reverters);
      
      recipeList.add(
        RSOpFactory.createRenameNode(
       	  new FqnReference(node, wt.provider.separator(), true, false),
       	  name
       	)
      );
      // Once renamed, the node leaves the sibling index so that later siblings do not clash with
      // its old entry.
      index.removeByBuilderKey(node);
	   	  
	} else if (node.hasMovedFromOriginalParent()) {

      recipeList.add(
        RSOpFactory.createMoveNode(
          new FqnReference(node, wt.provider.separator(), true, true),
          new FqnReference(node.getParent2(), wt.provider.separator()),
          makeUniqueName(node, index, reverters)
        )
      );      
	}
		  
	/* labels are recorded for every node, leaves included */
	if (node.hasDisplayName()) {
	  // A display name adds a comment action whether or not the node changed.
	  recipeList.add(RSOpFactory.createComment(node, node.getDisplayName()));
	}
		
	// Marking the node as visited before its children are indexed keeps it out of the secondary
	// children that collectChildren registers.
	node.putProperty(Boolean.TRUE, Boolean.TRUE);
	// Each level gets a fresh index of the names its children may clash with.
	NameIndex kidAlreadySeen = collectChildren(node);
	  
	for (HiNode kid : node.getChildNodes())
	  collectTree(wt, kid, recipeList, kidAlreadySeen, reverters);	
  }
  
  /**
   * Indexes the names already taken under parent: unlocked children still in their original place,
   * unlocked entries of the child list that are not attached, and unlocked secondary children that
   * moved and are not yet visited.
   */
  private NameIndex collectChildren(HiNode parent) {
    
    NameIndex seen = new NameIndex();
	  
    for (HiNode kid : parent.getChildNodes())
      if (!kid.hasMovedFromOriginalParent() && !kid.isLocked())
  	    seen.putByName(kid);
	
    if (parent.getChildList() != null)
      for (HiNode kid : parent.getChildList())
        if (!kid.isAttached() && !kid.isLocked())
          seen.putByName(kid);      
		
    if (parent.getSecondaryChildren() != null)
      for (HiNode ref : parent.getSecondaryChildren())
        if (!ref.isLocked() && ref.hasMovedFromOriginalParent())
          if (ref.getProperty(Boolean.TRUE) == null)
            seen.putByName(ref);
	  
    return seen;
  }
    
  /**
   * When the index already holds an entry for this node, a new name is chosen, registered, set on
   * the node, and queued so buildActions can rename it back; otherwise the node's own name is
   * returned unchanged.
   */
  private String makeUniqueName(HiNode node, NameIndex seen, List<ViewRequest> reverters) {
	String uniqueName = node.getName(true);
	
	/* name already taken? */	  
	if (seen.containsItem(node)) {
	  String bestName = uniqueName;
	 
	  uniqueName = RestructuringHelper.uniqueName(seen, bestName, node.getTypeName());
	  
	  seen.putWithName(uniqueName, node);
	  node.setCustomName(uniqueName);
	  reverters.add(new ViewRequest(this, node, bestName));
	}
	return uniqueName;
  }
  
  /**
   * Visits every node and passes the entries of its child list to collectHiddenItems.
   */
  private void collectHidden(HierarchyModel wt, HiNode ws, List<RestructureAction> recipe) {

    List<HiNode> kids = ws.getChildList();
    if (kids != null) {
      for (int k = 0; k < kids.size(); k++)
        collectHiddenItems(wt, kids.get(k), recipe);
    }
    
    for (HiNode i : ws.getChildNodes())
      collectHidden(wt, i, recipe);
  }
  
  private void collectHiddenItems(HierarchyModel virtual, HiNode hidden,
      List<RestructureAction> recipe) {
	// A hide is emitted only when the item's effective parent is fully attached and the item is
	// not locked; its children are still visited either way.
	if (hidden.getEffectiveParent().isFullyAttached() && !hidden.isLocked()) {
      
      recipe.add(RSOpFactory.createHide(
    	new FqnReference(hidden, virtual.provider.separator(), true, true)));

	}
    for (HiNode kid : hidden.getChildNodes())
      collectHiddenItems(virtual, kid, recipe);
  }
    
  /**
   * Outgoing edges without a transient record become add-edge actions; incoming edges with a
   * record that are no longer in their graph become remove-edge actions; edges whose endpoints do
   * not resolve to nodes are skipped.
   */
  private void collectRelations(HierarchyModel wt, HiNode node, List<RestructureAction> recipe) {
	
	if (node.getOutgoingEdges() != null) {
      List<Edge> added = node.getOutgoingEdges();
      
      for (int a = 0; a < added.size(); a++) {
		Edge e = added.get(a);
		if (wt.getTransient(e) != null)
          continue;
		HiNode from = wt.getNodeFor(e.from),
		   to = wt.getNodeFor(e.to);            
		if (from != null && to != null)
    		recipe.add(RSOpFactory.createAddEdge(from, to));
      }	
      
	}
	
	if (node.getIncomingEdges() != null) {
      List<Edge> removed = node.getIncomingEdges();
      
      for (int r = 0; r < removed.size(); r++) {
		Edge e = removed.get(r);
		if (wt.getTransient(e) == null)
          continue;
		
		/* edge still in graph? */
		if (e.getGraph().getEdges().contains(e)) 
		  continue;
		
        HiNode from = wt.getNodeFor(e.from), 
          to = wt.getNodeFor(e.to);
        
        if (from != null && to != null)
          recipe.add(RSOpFactory.createRemoveEdge(from, to));
      }
	}

    for (HiNode i : node.getChildNodes())
      collectRelations(wt, i, recipe);
  }
    
  /*
   * Tags: 0 = actions, 1 = name maps, 2 = refactorings, 3 = pending (always empty).
   * Any other tag collects like 0 but adds no actions.
   */
  private List<RestructureAction> collectActions(int tag, boolean deep) {
    List<RestructureAction> list = new ArrayList<RestructureAction>();

    if (tag == 3) {
      list.clear();
    } else if (tag == 1) {
      list.addAll(nameMaps);
    } else if (tag == 2) {
      list.addAll(refactorings);
    } else if (isDirty()) {

      // While isDirty() holds, the cursor must lie inside actions.
      if (index >= actions.size())
        throw new IllegalStateException("Set index is out of scope");

      // Only entries up to the cursor count while isDirty() holds, so the redo tail is hidden;
      // otherwise all entries are taken.
      for (int i = 0; i <= index && i < actions.size(); i++) {
        RestructureAction a = actions.get(i);
        collectAction(list, a, deep, tag);
      }
    } else {

      for (int i = 0; i < actions.size(); i++) {
        RestructureAction a = actions.get(i);
        collectAction(list, a, deep, tag);
      }
    }

    return list;
  }

  private void collectAction(List<RestructureAction> list,
                             RestructureAction action, boolean recurse,
                             int tag) {
    // A transient action must be a CompositeAction; with deep set, its children are flattened in
    // order, recursively.
    if (recurse && action.isTransient()) {
      CompositeAction composite = (CompositeAction) action;
      if (composite.children.actions.size() > 0) {
        for (int i = 0; i < composite.children.actions.size(); i++) {
          RestructureAction a = composite.children.actions
              .get(i);
          collectAction(list, a, recurse, tag);
        }
      } else if (tag == 0)
        list.add(action);
    } else if (tag == 0)
      list.add(action);
  }

  /**
   * A null viewName matches any provider name; the model must also be flat.
   */
  public boolean appliesTo(HierarchyModel virtual) {
    if (viewName != null && !viewName.equals(virtual.provider.getName()))
      return false;
    if (!virtual.isFlat()){
      return false;
    }
    return true;
  }

}
