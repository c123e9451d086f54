/*
 * Timer callback for a click 600 to 1500 ms after the last; passes the event to fireRename.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.widgets.Callback;

class ItemActivateHandler implements Callback 
{
  final DragInputHandler owner;
  
  ItemActivateHandler(DragInputHandler handler)
  {
    this.owner = handler;
  }
  
  @Override
  public void invoke(Object userObject)
  {
    owner.canvas.fireRename(userObject);
  }
}
