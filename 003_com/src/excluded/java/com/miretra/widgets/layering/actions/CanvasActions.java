/*
 * Groups the Swing action handlers of a layering canvas and keeps them in step with the selection.
 * Each ActionHandler adds itself to the shared handlers list when it is built. notifySelection
 * passes each new selection to every registered handler, and each handler enables its action only
 * while the canvas shows a diagram. Operation handlers build a diagram operation when invoked and
 * pass it to the shown diagram's model to run.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.widgets.actions.BoundAction;
import com.miretra.widgets.actions.BoundActionHandler;
import com.miretra.widgets.actions.UiFactory;
import com.miretra.widgets.graphview.CanvasView;

import java.util.ArrayList;

import javax.swing.Action;

/**
 * @see LayeringCanvas
 * 
 */
public class CanvasActions {

	public final LayeringCanvas canvas;
	public final DiagramPanel context;
	public final CanvasView diagramModel;
	public final UiFactory viewer;

	public CanvasActions(LayeringCanvas canvas, DiagramPanel context, UiFactory viewer) {
		this.canvas = canvas;
		this.context = context;
		// Assumes the panel's graph view is a CanvasView; any other type fails this cast.
		this.diagramModel = (CanvasView) context.getGraphView();
		this.viewer = viewer;
	}

	public final ArrayList handlers = new ArrayList();


	/**
	 * Base action handler that registers itself to be notified of selection changes.
	 * 
	 */
	public abstract class ActionHandler extends BoundActionHandler {
		public ActionHandler(BoundAction ac) {
			super(ac);
			// As an inner class, each handler registers in the list of the CanvasActions instance
			// that created it.
			handlers.add(this);
		}
		
		/**
		 * Enables the action only while a diagram is shown.
		 * 
		 * @param elements
		 */
		protected void onSelectionChanged(LayeringElement[] elements) {
			setActionEnabled(canvas.getDiagram()!=null);
		}
	}

	/**
	 * Abstract handler for operations
	 *
	 */
	public abstract class OperationActionHandler extends ActionHandler {
		public OperationActionHandler(BoundAction ac) {
			super(ac);
		}

		@Override
		public void handle(Action evt) {
			AbstractLayer op = null;
			try {
				// A failing build is logged and skipped, so the action does nothing instead of
				// throwing.
				op = buildOperation();
			} catch (Exception e) {
				// ignore
				System.err.println("Non-critical error around DiagramOpActionHandler in DiagramViewer. Ignoring");
			}
			if (op != null)
				canvas.getDiagram().getModel2().execute(op);
		}
		protected abstract AbstractLayer buildOperation();
	}

	/**
	 * @param selection
	 */
	public void notifySelection(LayeringElement[] selection) {
		for(int i = 0; i < handlers.size(); i ++) {
			BoundActionHandler h = (BoundActionHandler)handlers.get(i);
			if(h instanceof ActionHandler) {
				((ActionHandler)h).onSelectionChanged(selection);
			}
		}
	}

}
