/*
 * Opens the popup menu for the graph view's canvas and makes the right-clicked element the current
 * selection. prepare records the node under the mouse and its model element in the popup context.
 * select turns that element into a one-element selection and sends it through the view's
 * controller. Partitions are only logged, so they get no value and no selection.
 */
package com.miretra.widgets.birdseye;

import com.miretra.foundation.model.ModelElement;
import com.miretra.foundation.model.Selection;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.popup.PopupBuilder;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupHandler;

import edu.umd.cs.piccolo.PInputManager;
import edu.umd.cs.piccolo.PNode;

public class RightClickHandler extends PopupHandler {

    private final GraphView canvasRef;

    public RightClickHandler(PopupBuilder builder, GraphView canvas) {
        super(builder);

        canvasRef = canvas;

        // Installs on the canvas during construction, so the view must already have its canvas.
        install(canvasRef.getCanvas());
    }

    @Override
    protected final void prepare(PopupContext context) {
        PInputManager handler = canvasRef.getCanvas().getRoot().getDefaultInputManager();
        PNode picked = handler.getMouseOver().getPickedNode();

        if (picked instanceof PartitionNode) {
            HeadwayLogger.info("[INFO]Currently not handling right-click on partition");

        } else if (picked instanceof ModelNode) {
            ModelNode node = (ModelNode)picked;
            context.setHandle(picked);
            context.setValue(node.getEdge());
        }
    }

    @Override
    protected void select(PopupContext context) {
        if (context.getValue() != null) {
            Selection sm = canvasRef.getController().createSelection();
            sm.add((ModelElement)context.getValue());
            canvasRef.getController().setSelection(canvasRef, sm);
        }
    }
}
