/*
 * Timer callback for double clicks, skipped while activities run; passes the event to
 * fireDoubleClicked.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.widgets.Callback;

class ItemSelectHandler implements Callback 
{
  final DragInputHandler owner;
  
  ItemSelectHandler(DragInputHandler handler)
  {
    this.owner = handler;
  }
  
  @Override
  public void invoke(Object userObject)
  {
    owner.canvas.fireDoubleClicked(userObject);
  }
}
