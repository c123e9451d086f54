package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.seaview.browser.RegionalController;

/**
 * Builds and holds the actions of a code map view.
 */
public class CodeMapActions extends com.miretra.widgets.layering.actions.ListenerDispatcher {
    public final RegionalController regionalController;

    final com.miretra.widgets.ui.FilePicker namemapExport;

    public final com.miretra.widgets.layering.actions.ViewAction selectionAction
            , tidyAction, sortAction, groupAction
            , scrollAction, expandAction, collapseAction
            , actionsAction, unwrapAction, exportAction, wrapAction;

    public final com.miretra.widgets.layering.actions.ViewAction childGraphAction
            , deleteAction, nestAction
            , zoomAction, selectTaggedAction, renameAction
            , showActionsAction;

    public final com.miretra.seaview.browser.windowlets.Windowlet
            childWindowlet, windowlet;

    public CodeMapActions(RegionalController controller,
                          com.miretra.widgets.layering.actions.DiagramCanvas canvas,
                          com.miretra.widgets.layering.actions.LayeringEditorPanel editor,
                          com.miretra.widgets.actions.ActionFactory actionFactory,
                          com.miretra.seaview.browser.windowlets.Windowlet childWindowlet,
                          com.miretra.seaview.browser.windowlets.Windowlet windowlet) {
        super(canvas, editor, actionFactory);
        this.regionalController = controller;
        this.childWindowlet = childWindowlet;
        this.windowlet = windowlet;

        // One file picker, under its own key, for exporting the name map.
        namemapExport = com.miretra.widgets.ui.FilePickerFactory.getInstance().createPickerFor("namemap-export");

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

        // The browser's action provider is cast to the standard action set; the actions below take
        // their bindings from named actions.
        com.miretra.seaview.browser.windowlets.StandardActionSet settings =
                (com.miretra.seaview.browser.windowlets.StandardActionSet) controller.getBrowserController().getSettings().getProvider();

        exportAction = new ExportTransformationsAction(this,
                settings.getAction("codemap-export-xforms"));

        selectTaggedAction = new SelectTaggedAction(this,
                settings.getAction("codemap-select-tagged"));

        // The child graph and actions views exist only when a child windowlet is given
        childGraphAction = childWindowlet != null ? new ShowChildGraphAction(this,
                settings.getAction("codemap-show-child-graph")) : null;

        // Like childGraphAction, left null when there is no child windowlet, so callers must
        // check.
        showActionsAction = childWindowlet != null ? new ShowOverviewAction(this,
                settings.getAction("codemap-show-actions")) : null;

    }

}
