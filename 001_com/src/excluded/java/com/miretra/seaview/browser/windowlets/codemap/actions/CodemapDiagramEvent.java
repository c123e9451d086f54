/*
 * Builds and holds every action of the codemap designer in one place. The constructor stores the
 * controller, model listener, codemap manager and restructuring metrics, then creates each action
 * with this as its owner. The actions read those shared fields, along with inherited ones such as
 * canvas and toolbar, when they check whether they are enabled or when they run. The editing,
 * filter and show actions are created only when the designer is not read-only, and they take their
 * command actions from the settings provider by key. In read-only mode those same fields are left
 * null, so any caller must check them.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.seaview.CodemapManager;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.StandardActionSet;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.actions.DiagramCanvas;
import com.miretra.widgets.layering.actions.LayeringEditorPanel;
import com.miretra.widgets.layering.actions.ListenerDispatcher;
import com.miretra.widgets.layering.actions.ViewAction;

/**
 * Action set for the codemap designer.
 */
public class CodemapDiagramEvent extends ListenerDispatcher {

  /**
   * Parent controller.
   */
  public final RegionalController controller;

  /**
   * Model listener passed in by the creator and kept for the actions; nothing inside this class
   * reads it.
   */
  public final ILWModelListener listener;

  /**
   * Source of the codemap that actions such as AnnotateAction and DependencyAction pass into the
   * edit operations they create.
   */
  public final CodemapManager browser;

  /**
   * Actions call hasActiveSet on this before they enable themselves, and they hand it to each edit
   * operation they build.
   */
  public final TangleMetrics restructuring;

  // regular editing actions

  public final ViewAction deleteAction, pasteAction, undoAction, redoAction;

  public final ViewAction filterOutAction, filterInAction, filterInTaggedAction,
      filterOutTaggedAction, unfilterContentsAction, unfilterAllAction,
      filterToPreviousAction, filterToNextAction;

  public final ViewAction showAction;

  // other actions

  public final ViewAction selectionAction, tagAction, annotateAction;

  public final ViewAction expandCollapseAction, collapseAllAction;

  public final ViewAction wrapAction, realizeAction, unwrapAction, autoStructureAction;

  public final ViewAction tidyAction, deepTidyAction;

  public final ViewAction expandAction, collapseAction;

  public final ViewAction usedByAction, usesAction;

  public final ViewAction copyNameAction, toggleExpandAction, flattenAction, deepFlattenAction;

  public final ViewAction prefixParentAction, prefixPathAction;

  public CodemapDiagramEvent(RegionalController controller, DiagramCanvas canvas,
      LayeringEditorPanel panel, ILWModelListener listener,
      ActionFactory actionFactory, boolean readOnly, CodemapManager browser,
      TangleMetrics restructuring) {

    // The canvas and toolbar that the action constructors and enablement checks read through this
    // are not declared here, so they are inherited and come from this superclass call.
    super(canvas, panel, actionFactory);

    // These are assigned before any action is built, because each action keeps this as its owner
    // and reads these fields.
    this.controller = controller;
    this.listener = listener;
    this.browser = browser;
    this.restructuring = restructuring;

    // select

    selectionAction = new AddNamedItemAction(this);

    expandAction = new AddChildAction(this);
    collapseAction = new AddSiblingAction(this);

    annotateAction = new AnnotateAction(this);
    tagAction = new RenameAction(this);

    prefixParentAction = new PrefixParentAction(this);
    prefixPathAction = new PrefixPathAction(this);

    realizeAction = new RealizeAction(this);
    wrapAction = new WrapAction(this);
    unwrapAction = new UnwrapAction(this);
    autoStructureAction = new AutoStructureAction(this);

    flattenAction = new FlattenAction(this);
    deepFlattenAction = new DeepFlattenAction(this);
    // Both fields use the same class; the flag is false here and true for deepTidyAction.
    tidyAction = new TidyAction(this, false);
    deepTidyAction = new TidyAction(this, true);

    // With reversed set to true, DependencyAction swaps the two selected ends, so usedByAction
    // proposes that the second selected item uses the first, while usesAction proposes that the
    // first uses the second.
    usedByAction = new DependencyAction(this, true);
    usesAction = new DependencyAction(this, false);

    copyNameAction = new CopyNameAction(this);
    toggleExpandAction = new ToggleExpandAction(this);
    expandCollapseAction = new ExpandCollapseAction(this);
    collapseAllAction = new CollapseAllAction(this);

    if (!readOnly) {
      // This lookup runs only when editing is allowed. The cast assumes the settings provider is a
      // StandardActionSet, and any other provider would throw ClassCastException here.
      StandardActionSet actionSet = (StandardActionSet) controller
          .getBrowserController().getSettings().getProvider();
      // Each editing and filter action is bound to a command action looked up by string key in the
      // shared set, rather than through the one-argument constructors used above.
      deleteAction = new MoveToGroupAction(this, actionSet.getAction("codemap-delete"));
      pasteAction = new LevelizeAction(this, actionSet.getAction("codemap-paste"));
      undoAction = new CollapseAllAction2(this, actionSet.getAction("codemap-undo"));
      redoAction = new LayoutStateAction(this, actionSet.getAction("codemap-redo"));

      filterOutAction = new LeafPartitionAction(this, actionSet.getAction("filter-out"), false);
      filterInAction = new LeafPartitionAction(this, actionSet.getAction("filter-in"), true);
      filterOutTaggedAction = new PartitionAction(this, actionSet.getAction("filter-out-tagged"),
          false);
      filterInTaggedAction = new PartitionAction(this, actionSet.getAction("filter-in-tagged"),
          true);
      unfilterContentsAction = new SelectTaggedAction(this, actionSet
          .getAction("unfilter-contents"));
      unfilterAllAction = new ShowChildGraphAction(this, actionSet.getAction("unfilter-all"));
      filterToPreviousAction = new SortAction(this, actionSet.getAction("filter-to-previous"));
      filterToNextAction = new FilterToNextAction(this, actionSet.getAction("filter-to-next"));

      showAction = new ExtractAction(this);
    }

    else {
      // Each final field must be assigned exactly once on every path, so read-only mode sets these
      // to null explicitly, and code that uses them must handle null.
      deleteAction = null;
      pasteAction = null;
      undoAction = null;
      redoAction = null;

      filterOutAction = null;
      filterInAction = null;
      filterOutTaggedAction = null;
      filterInTaggedAction = null;
      unfilterContentsAction = null;
      unfilterAllAction = null;
      filterToPreviousAction = null;
      filterToNextAction = null;

      showAction = null;
    }

  }

}
