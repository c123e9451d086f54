/*
 * Delayed mouse-move callback that runs the handler's pick at the pointer, updating the hover
 * selection and autoscroll.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.widgets.Callback;

import edu.umd.cs.piccolo.event.PInputEvent;

class HoverHandler implements Callback 
{
  final DragInputHandler owner;
  
  HoverHandler(DragInputHandler handler)
  {
    this.owner = handler;
  }
  
  @Override
  public void invoke(Object userObject)
  {
    // The repaint timer hands back the event given to schedule, so this cast holds.
    PInputEvent event = (PInputEvent)userObject;
    owner.pick(event.getCanvasPosition());
  }
}
