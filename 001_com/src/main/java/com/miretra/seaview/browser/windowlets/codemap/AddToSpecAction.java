package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Layouter;
import com.miretra.foundation.layering.operations.CreateModelOp;
import com.miretra.foundation.layering.operations.InsertModelOp;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.seaview.browser.windowlets.diagrams.DiagramSelection;
import com.miretra.widgets.actions.ButtonAction;

import javax.swing.Action;

/**
 * Action that adds the codemap model to the Spec (into the selected cell on
 * the architecture diagram)
 * 
 */
class AddToSpecAction extends ButtonAction {

    final CodemapViewerToolbar owner;

    AddToSpecAction(CodemapViewerToolbar owner) {
        super(owner.browser
                .getApplication()
                .getActionFactory()
                .createAction(
                        "Add to architecture diagram",
                        "add.png",
                        "Insert into selected cell on architecture diagram"));

        this.owner = owner;
    }

    @Override
    public void performAction(Action action) {
        //add the codemap items on the canvas to the spec, where the user has
        // made a selection

        if (!owner.canAddToSpec()) return;
        // Spec runtime that receives the codemap items.
        LayeringRuntime rtspec = owner.browser.getSpecNavigator().getRuntime();

        try {

            // The editor (the map shown, none before a spec cell is chosen) is deactivated before
            // the spec is changed.
            if (owner.windowlet.getBrowserHost().getEditor() != null)
                owner.windowlet.getBrowserHost().setBuilding(false);

            //create a layer on the spec if it has none, else insert the items
            if (rtspec.getCount() == 0) {
                addNamedLayer(rtspec, "Workspace spec");
            } else {
                Diagram diagram = owner.windowlet.getBrowserHost().getEditor()
                        .generateMap(
                                owner.browser.getCurrentModel().getLocation(),
                                owner.windowlet.getCodemapModel().getView().getRoot().getName(false),
                                rtspec,
                                owner.browser.getActiveRegionalController().getHiView());

                InsertModelOp op = new InsertModelOp(owner.windowlet.layering,
                        diagram);
                rtspec.update(op);
            }

            // The selection is cleared once the spec has been changed.
            owner.windowlet.updateFromEvent(new DiagramSelection(owner.windowlet.codemapView,
                    null, null), false);

        }
        catch (Exception e) {
            // Any failure is printed and ignored, so the user gets no message.
            e.printStackTrace();
        }

    }

    /**
     * Adds a new layer that will be the target of the operation
     */
    public void addNamedLayer(LayeringRuntime rtspec, String name) {
        Layouter layouter = new Layouter(owner.browser.getSettings().getLayeringOptions());
        layouter.setStyle(owner.browser.getActiveRegionalController().getViewModel().getLayoutStyle());
        layouter.setScheme(1);
        layouter.setAutoSize(true);

        // The layout style comes from the active view model, so the new layer matches the current
        // view.
        Diagram layer = layouter.layout(rtspec);
        layer.setName(name);
        layer.setEditable(false);

        CreateModelOp op = new CreateModelOp(rtspec, layer, false);
        rtspec.update(op);
    }
}
