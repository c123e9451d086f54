/*
 * Builds and holds the full set of code map layering actions for one canvas and editor, exposing
 * each as a public final field so menus and toolbars can share the same instances. Every action
 * receives this set as its owner and reads the controller, canvas and action factory through it.
 * Actions with fixed labels create their own HandledAction from the factory, while the delete,
 * paste, undo, redo and filter actions take an action definition looked up by key in the browser
 * settings.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.Settings;
import com.miretra.widgets.action.ActionFactory;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.connector.DiagramCanvas;
import com.miretra.widgets.layering.connector.DiagramEditor;
import com.miretra.widgets.layering.connector.LayeringAction;
import com.miretra.widgets.layering.connector.LayeringActionSet;

public class CodeMapActions2 extends LayeringActionSet {

    /**
     * Gives the actions access to the browser context: configuration, workspace, session model and
     * UI window.
     */
    public final RegionalController controller;
    /**
     * Stored for actions to reach through their owner; this constructor only assigns it.
     */
    public final ILWModelListener modelListener;
    public final LayeringAction deleteAction;
    public final LayeringAction defaultAction;
    public final LayeringAction newLayerAction;
    public final LayeringAction annotateAction;
    public final LayeringAction renameAction;
    public final LayeringAction breakOutAction;
    public final LayeringAction wrapAction;
    public final LayeringAction mergeAction;
    public final LayeringAction unwrapAction;
    public final LayeringAction moveUpAction;
    public final LayeringAction moveDownAction;
    public final LayeringAction tidyAction;
    public final LayeringAction addDependencyByTextAction;
    public final LayeringAction reversedDependencyAction;
    public final LayeringAction dependencyAction;
    public final LayeringAction deepTidyAction;
    public final LayeringAction undoAction;
    public final LayeringAction redoAction;
    public final LayeringAction cutAction;
    public final LayeringAction copyAction;
    public final LayeringAction moveAcrossAction;
    public final LayeringAction filterOutAction;
    public final LayeringAction filterInAction;
    public final LayeringAction pasteAction;
    public final LayeringAction unfilterContentsAction;
    public final LayeringAction unfilterAllAction;
    public final LayeringAction filterToPreviousAction;
    public final LayeringAction filterToNextAction;
    public final LayeringAction filterOutTaggedAction;
    public final LayeringAction filterInTaggedAction;
    public final LayeringAction expandAllAction;
    public final LayeringAction collapseAllAction;
    public final LayeringAction filterAction;

    public CodeMapActions2(RegionalController controller, DiagramCanvas diagramCanvas,
            DiagramEditor editor, ILWModelListener eventObserver,
            ActionFactory actionFactory) {
        // The superclass is set up first because the actions built below read the inherited canvas
        // and actionFactory fields from this object.
        super(diagramCanvas, editor, actionFactory);
        this.controller = controller;
        this.modelListener = eventObserver;
        // Each action constructor receives this partly built object, so an action must not read a
        // field assigned later in this constructor, such as deleteAction or filterAction, while it
        // is being created.
        defaultAction = new CommandAction(this);
        addDependencyByTextAction = new AddDependencyByTextAction(this);
        annotateAction = new AnnotateAction(this);
        newLayerAction = new NewLayerAction(this);
        expandAllAction = new ExpandAllAction(this);
        collapseAllAction = new CollapseAllAction(this);
        mergeAction = new MergeAction(this);
        wrapAction = new WrapAction(this);
        unwrapAction = new UnwrapAction(this);
        moveDownAction = new MoveDownAction(this);
        moveUpAction = new MoveUpAction(this);
        moveAcrossAction = new MoveAcrossAction(this);
        // One class covers both tidy variants; the boolean selects the deep form.
        tidyAction = new TidyAction(this, false);
        deepTidyAction = new TidyAction(this, true);
        // The same DependencyAction class is used twice: with true it swaps the two selected
        // leaves, so the offered dependency reads second selected uses first selected.
        reversedDependencyAction = new DependencyAction(this, true);
        dependencyAction = new DependencyAction(this, false);
        cutAction = new CutAction(this);
        copyAction = new CopyAction(this);
        renameAction = new RenameAction(this);
        breakOutAction = new BreakOutAction(this);

        // The cast requires the configuration's settings object to be a Settings; any other type
        // throws ClassCastException here, before any settings-based action exists.
        Settings settings = (Settings) controller.getBrowserContext().getConfiguration()
                .getSettings();

        // Each key is looked up separately, and the definition returned for it is passed straight
        // to the action's constructor.
        deleteAction = new DeleteAction(this, settings.getAction("codemap-delete"));
        pasteAction = new PasteAction(this, settings.getAction("codemap-paste"));
        undoAction = new GroupAction(this, settings.getAction("codemap-undo"));
        redoAction = new RedoAction(this, settings.getAction("codemap-redo"));

        // The filter-out and filter-in pair, and the tagged pair, share one class each, with the
        // boolean selecting the filter-in variant.
        filterOutAction = new FilterSelectionAction(this, settings.getAction("filter-out"), false);
        filterInAction = new FilterSelectionAction(this, settings.getAction("filter-in"), true);
        filterOutTaggedAction = new FilterTaggedAction(this, settings.getAction("filter-out-tagged"), false);
        filterInTaggedAction = new FilterTaggedAction(this, settings.getAction("filter-in-tagged"), true);
        unfilterContentsAction = new NestAction(this, settings.getAction("unfilter-contents"));
        unfilterAllAction = new ShowChildrenAction(this, settings.getAction("unfilter-all"));
        filterToPreviousAction = new SortAction(this, settings.getAction("filter-to-previous"));
        filterToNextAction = new FilterToNextAction(this, settings.getAction("filter-to-next"));

        // The filter dialog action is built from this set alone and takes no settings entry.
        filterAction = new FilterDialogAction(this);

    }
}
