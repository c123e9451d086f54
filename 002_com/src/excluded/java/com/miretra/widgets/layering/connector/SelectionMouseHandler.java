/*
 * Finds which diagram item lies under the mouse when a popup is requested, and on selection makes
 * that item's model the canvas selection. prepare stores the item as the context handle and its
 * model as the value. select reads that handle back, so it acts only on what prepare stored.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupHandler;
import com.miretra.widgets.popup.PopupMenuBuilder;

import java.awt.event.MouseEvent;

/**
 * A mouse handler to prepare for a popup event in the diagram canvas.
 */
public class SelectionMouseHandler extends PopupHandler {
	
    public SelectionMouseHandler(PopupMenuBuilder menuBuilder) {
		super(menuBuilder);
	}

	@Override
	protected final void prepare(PopupContext context) {
		MouseEvent event = context.getEvent();
		// Requires the event to come from a DiagramCanvas; the item is looked up at the event's
		// coordinates on it.
		DiagramCanvas canvas = (DiagramCanvas)event.getComponent();
		DiagramItem item = canvas.getController().getItemAt(event.getX(), event.getY());
		context.setHandle(item);
		if (item != null) {
			context.setValue(item.getModel());
		} else {
			// A click on empty space stores a null handle and value, which select then ignores.
			context.setValue(null);
		}
	}

	@Override
	protected void select(PopupContext context) {
		DiagramItem diagramItem = (DiagramItem)context.getHandle();
		if (diagramItem != null) {
			DiagramCanvas canvas = (DiagramCanvas)context.getEvent().getComponent();
			// Only models that are LayeringItem instances are selected; other models are skipped.
			if (diagramItem.getModel() != null && diagramItem.getModel() instanceof LayeringItem) {
				canvas.selectItem((LayeringItem)diagramItem.getModel(), true, false, true);
			}
		}
	}
}
