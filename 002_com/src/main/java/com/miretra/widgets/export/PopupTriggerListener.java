/*
 * Mouse listener that passes both press and release events to the provider's showPopupIfTriggered,
 * which checks whether the event is a popup trigger.
 */
package com.miretra.widgets.export;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupTriggerListener extends MouseAdapter {
  
  final CopyPopupMenuProvider owner;

  PopupTriggerListener(CopyPopupMenuProvider owner) {
    this.owner = owner;
  }
  
  @Override
  public void mousePressed(MouseEvent event) { 
    owner.showPopupIfTriggered(event);
    
  }
  @Override
  public void mouseReleased(MouseEvent event) { 
    owner.showPopupIfTriggered(event);
  }

}
