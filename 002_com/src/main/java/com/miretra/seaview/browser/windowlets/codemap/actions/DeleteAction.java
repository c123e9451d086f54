package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.codemap.actions.RemoveElementsAction;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.RegionalController;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Deletes the selected items from the keyboard through the diagram's model, as a recorded
 * remove operation.
 */
public class DeleteAction extends AbstractCodeMapAction {

    public static final KeyStroke deleteKey = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);

    public static final KeyStroke backspaceKey = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0);

    private RegionalController controller;

    /**
     * The restructuring that the removal of grouped items goes through.
     */
    private final TangleMetrics restructuring;

    public DeleteAction(com.miretra.widgets.layering.actions.DiagramCanvas canvas, RegionalController controller) {
        this(canvas, controller, null);
    }

    public DeleteAction(com.miretra.widgets.layering.actions.DiagramCanvas canvas, RegionalController controller, TangleMetrics restructuring) {
        super(null, canvas);
        this.controller = controller;
        this.restructuring = restructuring;
    }

    /**
     * Enabled for any non-empty selection; editability is not checked here.
     */
    public boolean isEnabled() {
        //only if there is something to delete

        return view.getSelectedItems() != null && view.getSelectedItems().size() > 0;
    }

    public void actionPerformed(ActionEvent evt) {
        // Does nothing without a view, a diagram or a model.
        if (view != null && view.getDiagram() != null && view.getDiagram().getModel() != null) {

            RemoveElementsAction operation = new RemoveElementsAction(
                    restructuring,
                    view.getDiagram(),
                    view.getSelectedItems()
            );

            // Runs through the diagram's model, which records it, rather than directly; a refusal
            // is only logged.
            String error = view.getDiagram().getModel().update(operation);
            if (error != null)
                HeadwayLogger.warning(error);
        }
    }

}
