package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupHandler;
import com.miretra.widgets.popup.PopupMenuBuilder;

import java.awt.event.MouseEvent;

/**
 * Translates mouse events into highlighted and selected items in the diagram
 * view.
 */
public class ItemSelectHandler extends PopupHandler {

  /**
   * Constructs a handler to translate mouse activity to changes in the selected
   * item.
   * 
   * @param context the holding window hierarchy
   */
  public ItemSelectHandler(PopupMenuBuilder context) {

    super(context);

  }

  /**
   * Called when a mouse event occurs in the diagram. Adds the item referenced
   * at this point into the shared context.
   * 
   * @param event the mouse activity description
   */
  @Override
  protected final void prepare(PopupContext event) {

    // The event's component must be a DiagramCanvas. Item and user object are set on every event,
    // and both are null over empty space, so no earlier pick carries over.
    Object o;

    MouseEvent mouseEvent = event.getEvent();
    DiagramItem item = ((DiagramCanvas) mouseEvent.getComponent()).getModel()
        .pickItem(mouseEvent.getX(), mouseEvent.getY());

    event.setHandle(item);
    if (item != null) {
      o = item.getLayerObject();
      event.setValue(o);
    } else {
      event.setValue(null);
    }

  }

  /**
   * Selects the item referenced by the diagram path if available.
   * 
   * @param event the mouse event responsible for calling this method
   */
  @Override
  protected void select(PopupContext event) {

    // Only items whose model object is a LayeringItem are selected. Other items and empty space
    // are ignored.
    DiagramItem item = (DiagramItem) event.getHandle();
    if (item != null) {
      MouseEvent me = event.getEvent();
      DiagramCanvas dcanvas = (DiagramCanvas) me.getComponent();
      if(item.getLayerObject() != null && item.getLayerObject() instanceof LayeringItem) {
        dcanvas.selectItem((LayeringItem) item.getLayerObject(),
           true,
           false,
           true);
      }
    }

  } // select()

}
