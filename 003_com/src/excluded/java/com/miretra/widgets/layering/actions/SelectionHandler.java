/*
 * Context-menu driver for the layering canvas. prepare hit-tests the mouse position and records
 * the node found as the target and its element as the selection, or null when nothing was hit.
 * applySelection then selects that element on the canvas. The event source must be a
 * LayeringCanvas.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringElement;
import com.miretra.widgets.popup.MenuItemSet;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupMachine;

import java.awt.event.MouseEvent;

public class SelectionHandler extends PopupMachine {

	public SelectionHandler(MenuItemSet menuItemSet) {
		super(menuItemSet);
	}

	@Override
	protected final void prepare(PopupContext context) {

		MouseEvent event = context.getEvent();

		LayeringCanvas canvas = (LayeringCanvas) event.getComponent();

		LayeredNode hitNode = canvas.getModel3().nodeAt(event.getX(),
				event.getY());

		context.setTarget(hitNode);

		if (hitNode != null)
			context.setSelected(hitNode.asElement());
		else
			context.setSelected(null);

	}

	@Override
	protected void applySelection(PopupContext context) {

		LayeredNode node = (LayeredNode) context.getTarget();

		if (node != null) {

			LayeringCanvas canvas = (LayeringCanvas) context.getEvent()
					.getComponent();

			// Only LayeringElement instances can be selected; any other element is ignored.
			if(node.asElement() != null && node.asElement() instanceof LayeringElement)
			canvas.selectElement((LayeringElement)node.asElement(),
					true, false, true);

		}

	}

}
