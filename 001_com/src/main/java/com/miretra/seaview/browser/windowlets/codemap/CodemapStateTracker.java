/*
 * View toggle control for the codemap diagram viewer with two exporters: an image of the codemap
 * view, and a model XML export from the browser host. When triggered, it hands the diagram's name
 * to the image chooser's saveAs and then runs the inherited action.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.ViewToggleControl;
import com.miretra.widgets.export.ComponentImageSource;

import javax.swing.Action;

class CodemapStateTracker extends ViewToggleControl {

    final CodemapDiagramViewerWindowlet windowlet;

    CodemapStateTracker(CodemapDiagramViewerWindowlet windowlet,
            BrowserController controller) {
        super(controller);
        this.windowlet = windowlet;

        imageChooser.addExporter(new ComponentImageSource(
                windowlet.codemapView));

        imageChooser.addExporter(new ModelXmlExport(controller, (windowlet
                .getBrowserHost())));
    }

    @Override
    public void performAction(Action action) {

        // Nothing runs, not even the superclass action, while there is no view or no diagram.
        if (windowlet.codemapView != null
                && windowlet.codemapView.getDiagram() != null) {
            String defName = windowlet.codemapView.getDiagram().getName();
            if (defName != null) {
                imageChooser.saveAs(defName);
            }
            super.performAction(action);
        }
    }

}
