package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.codemap.CodemapDiagramWidget;

/**
 * Builds and holds the actions of a code map view.
 */
public class CodeMapActions extends com.miretra.widgets.layering.actions.ListenerDispatcher {
    public final RegionalController controller;

    /**
     * The code map widget the actions work on; the same object as the dispatcher's canvas.
     */
    public final CodemapDiagramWidget diagram;

    final com.miretra.widgets.ui.FilePicker exportOptions;

    public final com.miretra.widgets.layering.actions.ViewAction selectionAction
            , tidyAction, sortAction, groupAction
            , scrollAction, expandAction, collapseAction
            , actionsAction, unwrapAction, exportAction, wrapAction;

    public final com.miretra.widgets.layering.actions.ViewAction childGraphAction
            , deleteAction, nestAction
            , zoomAction, selectTaggedAction, renameAction
            , showActionsAction, labelsAction;

    /**
     * bridge is the child graph windowlet, windowlet the actions windowlet; either may be null.
     */
    public final com.miretra.seaview.browser.windowlets.Windowlet
            bridge, windowlet;

    public final boolean standalone;

    public CodeMapActions(RegionalController controller,
                          CodemapDiagramWidget diagram,
                          com.miretra.widgets.layering.actions.LayeringEditorPanel editor,
                          com.miretra.widgets.actions.ActionFactory actionFactory,
                          com.miretra.seaview.browser.windowlets.Windowlet bridge,
                          com.miretra.seaview.browser.windowlets.Windowlet windowlet,
                          boolean standalone) {
        super(diagram, editor, actionFactory);
        this.controller = controller;
        this.diagram = diagram;
        this.bridge = bridge;
        this.windowlet = windowlet;
        this.standalone = standalone;

        // One file picker, under its own key, for exporting the name map.
        exportOptions = com.miretra.widgets.ui.FilePickerFactory.getInstance().createPickerFor("namemap-export");

        // The field names do not match the action classes assigned to them, so go by the class,
        // not the field.
        unwrapAction = new UsesClosureAction(this);

        deleteAction = new UsedByClosureAction(this);

        selectionAction = new ShowOverridesAction(this);

        renameAction = new HighlightFeedbackItemsAction(this);

        tidyAction = new ShowFeedbackDependenciesAction(this);

        sortAction = new ShowAllDependenciesAction(this);

        scrollAction = new HideDependenciesAction(this);

        expandAction = new ShowDependenciesOnSelectedAction(this);

        zoomAction = new ShowSelectedDependenciesAction(this);

        collapseAction = new ShowDependenciesOnMouseoverAction(this);

        groupAction = new CompressHorizontalAction(this);

        nestAction = new CompressVerticalAction(this);

        actionsAction = new UnderlineNewItemsAction(this);

        wrapAction = new ShowInternalDependenciesAction(this);

        labelsAction = new ShowNamesAction(this);

        // The browser's action provider is cast to the standard action set; the actions below take
        // their bindings from named actions.
        com.miretra.seaview.browser.windowlets.StandardActionSet settings =
                (com.miretra.seaview.browser.windowlets.StandardActionSet) controller.getBrowserController().getSettings().getProvider();

        exportAction = new ExportTransformationsAction(this,
                settings.getAction("codemap-export-xforms"));

        selectTaggedAction = new SelectTaggedAction(this,
                settings.getAction("codemap-select-tagged"));

        // The child graph and actions views exist only when a child windowlet is given
        childGraphAction = bridge != null ? new ShowChildGraphAction(this,
                settings.getAction("codemap-show-child-graph")) : null;

        // Like childGraphAction, left null when there is no child windowlet, so callers must
        // check.
        showActionsAction = bridge != null ? new ShowOverviewAction(this,
                settings.getAction("codemap-show-actions")) : null;

    }

    /**
     * Tells every action of this view about the new selection, so each updates its enabled state.
     */
    public void updateSelection(LayeringItem[] selection) {
        notifyListeners(selection);
    }

}
