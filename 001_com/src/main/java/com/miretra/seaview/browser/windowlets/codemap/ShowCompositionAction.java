/*
 * Export control for the codemap toolbar. It takes the codemap-export-spec action from settings
 * when the windowlet is standalone, and codemap-export-lsm otherwise. It offers an image of the
 * given diagram widget and a model XML export. When run with a diagram present, it sets the
 * chooser title and the diagram's description to match the mode, passes the diagram's name to
 * saveAs, and runs the inherited action.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.ViewToggleControl;
import com.miretra.widgets.export.ComponentImageSource;

import javax.swing.Action;

class ShowCompositionAction extends ViewToggleControl {

    private CodemapDiagramWidget source;
    final CodemapViewerToolbar owner;

    ShowCompositionAction(CodemapViewerToolbar owner,
            BrowserController controller, CodemapDiagramWidget source) {
        super(
                controller,
                owner.windowlet.isStandalone() ? controller.getSettings().getProvider()
                        .getAction("codemap-export-spec") : controller.getSettings()
                        .getProvider().getAction("codemap-export-lsm"));
        this.owner = owner;
        imageChooser.addExporter(new ComponentImageSource(source));

        imageChooser.addExporter(new ModelXmlExport(controller, (owner.windowlet
                .getBrowserHost())));

        this.source = source;
    }

    @Override
    public void performAction(Action action) {

        // With no widget or no diagram nothing happens, not even the inherited action.
        if (source != null && source.getDiagram() != null) {
            if (owner.windowlet.isStandalone()) {
                imageChooser.setTitle("Export Spec");
                source.getDiagram().setDescription("Exported from Spec");
            } else {
                imageChooser.setTitle("Export LSM");
                source.getDiagram().setDescription("Exported from LSM");
            }
            String defName = source.getDiagram().getName();
            if (defName != null) {
                imageChooser.saveAs(defName);
            }

            super.performAction(action);
        }
    }

}
